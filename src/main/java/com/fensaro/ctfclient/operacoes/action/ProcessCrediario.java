/*
 * Assembles the crediario sale as a graph of named actions, each bound to a micro-operation class.
 * Each ActionForward pairs a result string returned by that step with the next action key or with
 * a terminal state inherited from Process. The constructor fixes the plan on the shared Contexto,
 * and initialize registers the graph. The main path reads the amount and card, sends the 1F
 * request, simulates, checks pinpad cryptography, and branches on card entry type. It then
 * captures card checks and installment data, reads PIN or runs chip processing, requests
 * authorization and finishes the chip. A separate end action handles card removal.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.constantes.Plano;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCaptura4UltimodigitoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoSeguranca;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaData1Parcela;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNumeroParcela;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaValor1Parcela;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaValorEntrada;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicDesfazimentoOperacaoTransacaoCorrente;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FCrediario;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeMensagemFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValor;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCard;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCardErro;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoConsultaCDC;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoCrediario;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessCriptografiaDUKPT;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessGoOnChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessSimulacaoCrediario;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVencimentoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaExecucaoConsulta;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaTrocaPinpad;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificacaoCriptografia3DES;

/**
 * Holds no state of its own; all routing is built by initialize() through the inherited addAction,
 * setStartKeyAction and setEndKeyAction.
 */
public class ProcessCrediario extends com.fensaro.ctfclient.operacoes.Process {
	public ProcessCrediario() {
		// The plan is written to the context singleton as soon as the process is instantiated,
		// before initialize runs, so it is already set when the graph is built.
		Contexto.getContexto().setPlano(Plano.CREDIARIO);
	}
	@Override
	public void initialize() {
		this.setKey("");
		this.setDescription("Crediario");

		// Entry step. SUCESS and FILLED are distinct result strings that lead to the same
		// card-reading step. Here a user cancel maps to STATE_USER_CANCEL, while later steps such
		// as card reading use the internal cancel state.
		Action action = new Action("leituraValor", MicLeituraValor.class);
		action.addActionForward(new ActionForward("SUCESS", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("FILLED", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		this.addAction(action);

		// Card reading is the restart point for several later failures: a table-load request, a
		// failed 1F communication check, an invalid expiry in the 21-year case, an invalid
		// last-four check and a chip fallback all route back here.
		action = new Action("subProcessLeituraCartao", MicSubProcessLeituraCartao.class);
		action.addActionForward(new ActionForward("SUCESS", "solicita1F"));
		action.addActionForward(new ActionForward("FILLED", "solicita1F"));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		this.addAction(action);

		// On ERRO the communication check at verificaComunicao1F decides the route. On its SUCESS
		// it jumps straight to joinVerificaCartao, which skips the simulation and pinpad
		// verification steps.
		action = new Action("solicita1F", MicEnvio1FCrediario.class);
		action.addActionForward(new ActionForward("SUCESS", "subprocessoSimulacaoCrediario"));
		action.addActionForward(new ActionForward("UNECESSARY", "subprocessoSimulacaoCrediario"));
		action.addActionForward(new ActionForward("ERRO","verificaComunicao1F"));
		action.addActionForward(new ActionForward("ERRO_TRANSGENERICA", "trataResposta1FGenerica"));
		action.addActionForward(new ActionForward("SOLICITA_CARGA_TABELA", "subProcessLeituraCartao"));
		this.addAction(action);
		
		// This micro-operation returns SUCCESS/ERROR spelled differently from the SUCESS/ERRO of
		// the neighbouring steps. Each forward must match the spelling its own micro-operation
		// returns. ERROR_IGNORED continues the flow instead of aborting it.
		action = new Action("subprocessoSimulacaoCrediario", MicSubProcessSimulacaoCrediario.class);
		action.addActionForward(new ActionForward("SUCCESS", "verificaTrocaPinpad"));
		action.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		action.addActionForward(new ActionForward("ERROR_IGNORED", "verificaTrocaPinpad"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("USER_CANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		this.addAction(action);
		
		// MicVerificaComunicacaoCTF is registered under four different keys in this graph, each
		// with its own forwards. Under this key both outcomes end in STATE_ERROR, so a generic 1F
		// error always terminates the sale after the check.
		action = new Action("trataResposta1FGenerica", MicVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("SUCESS", STATE_ERROR));
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		this.addAction(action);
		
		// All three pinpad outcomes converge on joinVerificaCartao; only the cryptography check
		// performed in between differs.
		action = new Action("verificaTrocaPinpad", MicVerificaTrocaPinpad.class);
		action.addActionForward(new ActionForward("VERIFY_DUKPT_3DES", "subProcessCriptografiaDUKPT"));
		action.addActionForward(new ActionForward("VERIFY_3DES", "verificacaoCriptografia3DES"));
		action.addActionForward(new ActionForward("NOT_REQUIRED", "joinVerificaCartao"));
		this.addAction(action);
		
		// A DUKPT ERROR still continues to joinVerificaCartao. In the 3DES branch below, ERROR
		// ends the process in STATE_ERROR.
		action = new Action("subProcessCriptografiaDUKPT", MicSubProcessCriptografiaDUKPT.class);
		action.addActionForward(new ActionForward("SUCCESS", "joinVerificaCartao"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("ERROR", "joinVerificaCartao"));
		this.addAction(action);
		
		action = new Action("verificacaoCriptografia3DES", MicVerificacaoCriptografia3DES.class);
		action.addActionForward(new ActionForward("SUCCESS", "joinVerificaCartao"));
		action.addActionForward(new ActionForward("SUCCESS_3DES", "joinVerificaCartao"));
		action.addActionForward(new ActionForward("SUCCESS_CRIPTOGRAFIA_CONTINGENCIA", "joinVerificaCartao"));
		action.addActionForward(new ActionForward("NOT_REQUIRED", "joinVerificaCartao"));
		action.addActionForward(new ActionForward("NO_PINPAD", "joinVerificaCartao"));
		action.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		this.addAction(action);
		
		// First branch on card entry type. Only a typed card goes through the expiry check; chip,
		// contactless and magnetic cards go straight to the last-four-digits capture. ERROR ends
		// in STATE_REDIRECT.
		action = new Action("joinVerificaCartao", MicJoinCartao.class);
		action.addActionForward(new ActionForward("SUCESS_CHIPCARD", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "verificaVencimento"));
		action.addActionForward(new ActionForward("ERROR", STATE_REDIRECT));
		this.addAction(action);
		
		// Shared by the 1F error path only. ERRO restarts card reading, and ERRO_RETURN_AC exits
		// to the integrator error state.
		action = new Action("verificaComunicao1F", MicVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("SUCESS", "joinVerificaCartao"));
		action.addActionForward(new ActionForward("ERRO", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));
		this.addAction(action);
		
		// Capture steps from here on follow one pattern. A validation code without the _AC suffix
		// loops back to the same action so the operator can retry. The _AC variant exits to
		// STATE_ERROR_INTEGRATOR_AC. For example, ERRO_INVALID_DATA re-runs verificaVencimento,
		// while ERRO_INVALID_DATA_AC ends the sale.
		action = new Action("verificaVencimento", MicVencimentoCartao.class);
		action.addActionForward(new ActionForward("SUCESS", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("FILLED", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("UNECESSARY", "captura4UltimosDigito"));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("ERRO_INVALID_DATA", "verificaVencimento"));
		action.addActionForward(new ActionForward("ERRO_INVALID_DATA_AC", STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("ERRO_INVALID_DATA_21YEAR_AC", STATE_ERROR_INTEGRATOR_AC));
		this.addAction(action);
		
		// An invalid last-four check does not retry locally; it restarts from card reading.
		action = new Action("captura4UltimosDigito", MicCaptura4UltimodigitoCartao.class);
		action.addActionForward(new ActionForward("SUCESS", "capturaCodigoSeguranca"));
		action.addActionForward(new ActionForward("UNECESSARY", "capturaCodigoSeguranca"));
		action.addActionForward(new ActionForward("ERRO_NOT_VALID", "subProcessLeituraCartao"));
		action.addActionForward(new ActionForward("ERRO_NOT_VALID_AC", STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		this.addAction(action);
		
		// ERRO_IS_REQUIRED retries this step and has no _AC counterpart, unlike INVALID_LENGTH.
		action = new Action("capturaCodigoSeguranca", MicCapturaCodigoSeguranca.class);
		action.addActionForward(new ActionForward("FILLED", "verificaConsulta"));
		action.addActionForward(new ActionForward("SUCESS", "verificaConsulta"));
		action.addActionForward(new ActionForward("INVALID_LENGTH", "capturaCodigoSeguranca"));
		action.addActionForward(new ActionForward("INVALID_LENGTH_AC", STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("ERRO_IS_REQUIRED", "capturaCodigoSeguranca"));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		this.addAction(action);
		
		// IS_SEARCH ends the process successfully right after the security code, skipping
		// installment capture, PIN, authorization and chip finishing.
		action = new Action("verificaConsulta", MicVerificaExecucaoConsulta.class);
		action.addActionForward(new ActionForward("IS_SEARCH", STATE_SUCESS));
		action.addActionForward(new ActionForward("IS_NOT_SEARCH", "capturaNumeroParcela"));
		this.addAction(action);
		
		// First of four installment captures run in a fixed order: number of installments, down
		// payment, first-installment value, first-installment date. Each step either advances,
		// retries itself, or exits on its _AC code.
		action = new Action("capturaNumeroParcela", MicCapturaNumeroParcela.class);
		action.addActionForward(new ActionForward("FILLED", "capturaValorEntrada"));
		action.addActionForward(new ActionForward("SUCCESS", "capturaValorEntrada"));
		action.addActionForward(new ActionForward("NOT_REQUIRED", "capturaValorEntrada"));
		action.addActionForward(new ActionForward("PARCELA_INVALIDA", "capturaNumeroParcela"));
		action.addActionForward(new ActionForward("PARCELA_INVALIDA_AC", STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		this.addAction(action);
		
		action = new Action("capturaValorEntrada", MicCapturaValorEntrada.class);
		action.addActionForward(new ActionForward("SUCESS", "capturaValor1Parcela"));
		action.addActionForward(new ActionForward("FILLED", "capturaValor1Parcela"));
		action.addActionForward(new ActionForward("UNECESSARY", "capturaValor1Parcela"));
		action.addActionForward(new ActionForward("VALUE_NOT_VALID", "capturaValorEntrada"));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("VALUE_NOT_VALID_AC", STATE_ERROR_INTEGRATOR_AC));
		this.addAction(action);
		
		action = new Action("capturaValor1Parcela", MicCapturaValor1Parcela.class);
		action.addActionForward(new ActionForward("SUCESS", "capturaData1Parcela"));
		action.addActionForward(new ActionForward("FILLED", "capturaData1Parcela"));
		action.addActionForward(new ActionForward("UNECESSARY", "capturaData1Parcela"));
		action.addActionForward(new ActionForward("VALUE_NOT_VALID", "capturaValor1Parcela"));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("VALUE_NOT_VALID_AC", STATE_ERROR_INTEGRATOR_AC));
		this.addAction(action);
		
		// EXCEDE_PRAZO follows the same retry/_AC split as INVALID_DATE and is routed separately
		// from it.
		action = new Action("capturaData1Parcela", MicCapturaData1Parcela.class);
		action.addActionForward(new ActionForward("FILLED", "joinCartao"));
		action.addActionForward(new ActionForward("SUCESS", "joinCartao"));
		action.addActionForward(new ActionForward("UNECESSARY", "joinCartao"));
		action.addActionForward(new ActionForward("INVALID_DATE", "capturaData1Parcela"));
		action.addActionForward(new ActionForward("INVALID_DATE_AC", STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("EXCEDE_PRAZO", "capturaData1Parcela"));
		action.addActionForward(new ActionForward("EXCEDE_PRAZO_AC", STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		this.addAction(action);
	
		// Second branch on card entry type, using MicJoinPin. Chip and contactless EMV go to chip
		// processing, while contactless stripe, magnetic and typed cards go to PIN reading. Both
		// branches meet again at solicitaCrediario.
		action = new Action("joinCartao", MicJoinPin.class);
		action.addActionForward(new ActionForward("SUCESS_CHIPCARD", "subProcessGoOnChip"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "subProcessGoOnChip"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "subProcessLeituraPin"));
		action.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "subProcessLeituraPin"));
		action.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "subProcessLeituraPin"));
		action.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		this.addAction(action);
		
		// ERROR_FALLBACK asks for card removal and then restarts at card reading instead of ending
		// the sale.
		action = new Action("subProcessGoOnChip", MicSubProcessGoOnChip.class);
		action.addActionForward(new ActionForward("SUCESS", "solicitaCrediario"));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		action.addActionForward(new ActionForward("ERROR_FALLBACK", "removeCardErro"));
		this.addAction(action);
		
		action = new Action("removeCardErro", MicRemoveCardErro.class);
		action.addActionForward(new ActionForward("SUCESS", "subProcessLeituraCartao"));
		this.addAction(action);
		
		// A user cancel here maps to the internal cancel state, unlike the capture steps, which
		// use STATE_USER_CANCEL.
		action = new Action("subProcessLeituraPin", MicSubProcessLeituraPin.class);
		action.addActionForward(new ActionForward("SUCESS", "solicitaCrediario"));
		action.addActionForward(new ActionForward("NOTREQUIRED", "solicitaCrediario"));
		action.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		this.addAction(action);

		// Success, authorizer rejection and generic error all go to joinCartaoFinishChip, so chip
		// cards reach finishChip even after a failed request. ERRO_NAO_AUT_CARTAO skips chip
		// finishing and goes directly to the final communication check.
		action = new Action("solicitaCrediario", MicSolicitacaoCrediario.class);
		action.addActionForward(new ActionForward("SUCESS", "joinCartaoFinishChip"));
		action.addActionForward(new ActionForward("ERRO_REJEITADO_AUTORIZADORA", "joinCartaoFinishChip"));
		action.addActionForward(new ActionForward("ERRO", "joinCartaoFinishChip"));
		action.addActionForward(new ActionForward("ERRO_NAO_AUT_CARTAO", "verificaComunicaoSolicitacao"));
		this.addAction(action);
		
		// The same micro-operation class as joinCartao under a different key with different
		// forwards. Only chip and contactless EMV cards run finishChip; the other entry types go
		// straight to the final communication check.
		action = new Action("joinCartaoFinishChip", MicJoinPin.class);
		action.addActionForward(new ActionForward("SUCESS_CHIPCARD", "finishChip"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "finishChip"));
		action.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		this.addAction(action);
		
		// Most outcomes lead to the final communication check. A card denial goes through
		// trataRespostaCartao, the message display and the undo step. ERRO_FINISH_CHIP goes to the
		// undo directly. SUCCESS_NEGADA_HOST_REENVIO takes the resend path that ends in the CDC
		// query.
		action = new Action("finishChip", MicFinishChip.class);
		action.addActionForward(new ActionForward("SUCESS_APROVADA", "verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("ERRO", "verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("SUCESS_NEGADA_CARTAO", "trataRespostaCartao"));
		action.addActionForward(new ActionForward("SUCESS_NEGADA_HOST", "verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("SUCCESS_NEGADA_HOST_REENVIO", 
				"verificaComunicaoSolicitacaoReenvioNegadaHost"));
		action.addActionForward(new ActionForward("UNECESSARY", "verificaComunicaoSolicitacao"));
		action.addActionForward(new ActionForward("ERRO_FINISH_CHIP", "desfazimentoOperacao"));
		this.addAction(action);
			
		// Only ERRO is routed under this key, leading to the finish-chip message and then to
		// desfazimentoOperacao.
		action = new Action("trataRespostaCartao", MicVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("ERRO", "exibeMensagemFinishChip"));
		this.addAction(action);
			
		action = new Action("exibeMensagemFinishChip", MicExibeMensagemFinishChip.class);
		action.addActionForward(new ActionForward("SUCESS", "desfazimentoOperacao"));
		this.addAction(action);
		
		// Final check for the completed request. SUCESS ends in STATE_SUCESS, and ERRO ends in the
		// integrator error state rather than STATE_ERROR.
		action = new Action("verificaComunicaoSolicitacao", MicVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
		this.addAction(action);
		
		// Only ERRO is routed here, and it leads to the CDC query.
		action = new Action("verificaComunicaoSolicitacaoReenvioNegadaHost", MicVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("ERRO", "reenvioNegadaHostSolicitaConsultaCDC"));
		this.addAction(action);
		
		// The CDC query's SUCESS ends the process in STATE_SUCESS.
		action = new Action("reenvioNegadaHostSolicitaConsultaCDC", MicSolicitacaoConsultaCDC.class);
		action.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		this.addAction(action);
		
		// A successful undo also ends in STATE_SUCESS, so card-denied and finish-chip failures
		// finish in the success state once the undo completes.
		action = new Action("desfazimentoOperacao", MicDesfazimentoOperacaoTransacaoCorrente.class);
		action.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS));
		action.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		this.addAction(action);
		
		// Forwards reference targets only by key string, so every key named above must match an
		// action registered with addAction.
		this.setStartKeyAction("leituraValor");
		
		// Registered as the end action. It reuses MicJoinCartao with only two routes: a chip card
		// or an ERROR result both lead to removeCardFinally.
		action = new Action("joinRemoveCard", MicJoinCartao.class);
		action.addActionForward(new ActionForward("SUCESS_CHIPCARD", "removeCardFinally"));
		action.addActionForward(new ActionForward("ERROR", "removeCardFinally"));
		this.addAction(action);
		
		// Has no forwards, so the graph stops after this removal step.
		action = new Action("removeCardFinally", MicRemoveCard.class);
		this.addAction(action);
		
		this.setEndKeyAction("joinRemoveCard");
	}
}
