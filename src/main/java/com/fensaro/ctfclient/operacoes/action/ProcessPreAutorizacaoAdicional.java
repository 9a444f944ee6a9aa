/*
 * Defines the step graph for an additional pre-authorization card transaction. The constructor
 * puts the integration input into the shared Contexto and copies its transaction number and origin
 * code onto the EntradaApiTefC held there. initialize then registers named steps, each bound to a
 * micro-operation class, and maps each outcome name to the next step key or to one of the
 * inherited terminal state constants. The main path reads the amount and the card, sends the 1F
 * message, prepares pinpad keys, captures data about the card and the original authorization,
 * verifies the cardholder by chip or PIN, sends the request and settles the chip result. Retry
 * outcomes either loop a step back onto itself or restart at card reading.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCaptura4UltimodigitoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoSeguranca;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaDataTransacao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNsuAutorizacao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaNumeroTerminalOriginal;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicDesfazimentoOperacaoTransacaoCorrente;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FPreAutorizacaoAdicional;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvioTransacaoConfirmacaoPreAutorizacao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicExibeMensagemFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicFinishChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValor;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCard;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCardErro;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoPreAutorizacaoAdicional;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessCriptografiaDUKPT;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessGoOnChip;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraPin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVencimentoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaCargaTabela1F;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaTrocaPinpad;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificacaoCriptografia3DES;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

/**
 * A declarative process: it runs no transaction logic itself and only wires micro-operations into
 * a graph through the inherited addAction, setStartKeyAction and setEndKeyAction.
 */
public class ProcessPreAutorizacaoAdicional extends com.fensaro.ctfclient.operacoes.Process{

	/**
	 * Process key registered by initialize through setKey.
	 */
	public static final String KEY = "322";
	
	/**
	 * Steps are registered by class rather than as instances, so any per-transaction input they
	 * need reaches them through the shared Contexto that this constructor fills. getEntradaApiTefC
	 * must return an object here, or the setter calls below throw NullPointerException.
	 */
	public ProcessPreAutorizacaoAdicional(EntradaCTFClientCtrl entrada) {
		Contexto.getContexto().setEntradaIntegracao(entrada);
		EntradaApiTefC entradaC = Contexto.getContexto().getEntradaApiTefC();
		entradaC.setNumeroTransacao(entrada.getNumeroTransacao());
		// The identification field is filled from the origin code, not from a separate identifier.
		entradaC.setIdentificacaoTransacao(entrada.getCodigoOrigemTransacao());
	}

	@Override
	public void initialize() {

		this.setKey(KEY);

		this.setDescription("Pré-Autorização Adicional");

		// The first step, named by setStartKeyAction. An amount that is typed (SUCESS) or already
		// filled (FILLED) both lead to card reading. INVALID_NUMBER points back at this same key,
		// so the amount is asked for again until it is valid or cancelled.
		Action leituraValor = new Action("leituraValor", MicLeituraValor.class);
		leituraValor.addActionForward(new ActionForward("SUCESS",
				"subProcessLeituraCartao"));
		leituraValor.addActionForward(new ActionForward("FILLED",
				"subProcessLeituraCartao"));
		leituraValor.addActionForward(new ActionForward("INVALID_NUMBER",
				"leituraValor"));
		leituraValor.addActionForward(new ActionForward("ERROR_AC",
				STATE_ERROR_INTEGRATOR_AC));
		leituraValor.addActionForward(new ActionForward("USERCANCEL",
				STATE_USER_CANCEL));
		this.addAction(leituraValor);

		// Main re-entry point of the graph. Besides the amount step, it is reached from envio1f
		// (REFAZER_LEITURA_CARTAO and SOLICITA_CARGA_TABELA), trataResposta1F (ERRO),
		// verificaVencimento (ERRO_INVALID_DATA_21YEAR), captura4UltimosDigito (ERRO_NOT_VALID)
		// and removeCardErro. Both cancel outcomes end in the internal-cancel state, not
		// STATE_USER_CANCEL.
		Action subProcessLeituraCartao = new Action("subProcessLeituraCartao",
				MicSubProcessLeituraCartao.class);
		subProcessLeituraCartao.addActionForward(new ActionForward("SUCESS",
				"envio1f"));
		subProcessLeituraCartao.addActionForward(new ActionForward("FILLED",
				"envio1f"));
		subProcessLeituraCartao.addActionForward(new ActionForward(
				"USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		subProcessLeituraCartao.addActionForward(new ActionForward(
				"USERCANCEL_INTERNAL",
				STATE_USER_CANCEL_INTERNAL));
		subProcessLeituraCartao.addActionForward(new ActionForward("ERRO",
				STATE_ERROR));
		this.addAction(subProcessLeituraCartao);

		// ERRO and ERRO_TRANSGENERICA go to two different handlers that use the same
		// micro-operation, because they continue differently. A table-load request restarts at
		// card reading, the same as a request to read the card again.
		Action envio1F = new Action("envio1f",
				MicEnvio1FPreAutorizacaoAdicional.class);
		envio1F.addActionForward(new ActionForward("SUCESS",
				"verificaTrocaPinpad"));
		envio1F.addActionForward(new ActionForward("ERRO",
				"trataResposta1F"));
		envio1F.addActionForward(new ActionForward("ERRO_TRANSGENERICA",
				"trataResposta1FGenerica"));
		envio1F.addActionForward(new ActionForward("REFAZER_LEITURA_CARTAO",
				"subProcessLeituraCartao"));
		envio1F.addActionForward(new ActionForward("SOLICITA_CARGA_TABELA",
				"subProcessLeituraCartao"));
		this.addAction(envio1F);
		
		// Both outcomes lead to STATE_REDIRECT, so the check's result does not change the route
		// here. Only the work done by the check itself matters.
		Action trataResposta1FGenerica = new Action("trataResposta1FGenerica",
				MicVerificaComunicacaoCTF.class);
		trataResposta1FGenerica.addActionForward(new ActionForward("SUCESS",
				STATE_REDIRECT));
		trataResposta1FGenerica.addActionForward(new ActionForward("ERRO",
				STATE_REDIRECT));
		this.addAction(trataResposta1FGenerica);
		
		// If the communication check succeeds after a 1F error, the flow goes on to the pinpad
		// step as if 1F had succeeded. If it fails, the card is read again.
		Action trataResposta1F = new Action("trataResposta1F",
				MicVerificaComunicacaoCTF.class);
		trataResposta1F.addActionForward(new ActionForward("SUCESS",
				"verificaTrocaPinpad"));
		trataResposta1F.addActionForward(new ActionForward("ERRO",
				"subProcessLeituraCartao"));
		trataResposta1F.addActionForward(new ActionForward("ERRO_RETURN_AC",
				STATE_ERROR_INTEGRATOR_AC));
		this.addAction(trataResposta1F);
		
		// Chooses how pinpad keys are prepared. The DUKPT, 3DES and not-required branches all meet
		// again at joinCardVerificaCarga.
		Action verificaTrocaPinpad = new Action("verificaTrocaPinpad",
				MicVerificaTrocaPinpad.class);
		verificaTrocaPinpad.addActionForward(new ActionForward(
				"VERIFY_DUKPT_3DES", "subProcessCriptografiaDUKPT"));
		verificaTrocaPinpad.addActionForward(new ActionForward("VERIFY_3DES",
				"verificacaoCriptografia3DES"));
		verificaTrocaPinpad.addActionForward(new ActionForward("NOT_REQUIRED",
				"joinCardVerificaCarga"));
		this.addAction(verificaTrocaPinpad);

		// Unlike the 3DES step, ERROR here still continues to joinCardVerificaCarga. Only the two
		// cancel outcomes leave the process. The forward names use underscored spellings (SUCCESS,
		// USER_CANCEL) that differ from the amount and card steps.
		Action subProcessCriptografiaDUKPT = new Action(
				"subProcessCriptografiaDUKPT",
				MicSubProcessCriptografiaDUKPT.class);
		subProcessCriptografiaDUKPT.addActionForward(new ActionForward(
				"SUCCESS", "joinCardVerificaCarga"));
		subProcessCriptografiaDUKPT.addActionForward(new ActionForward(
				"USER_CANCEL", STATE_USER_CANCEL));
		subProcessCriptografiaDUKPT.addActionForward(new ActionForward(
				"USERCANCEL_INTERNAL",
				STATE_USER_CANCEL_INTERNAL));
		subProcessCriptografiaDUKPT.addActionForward(new ActionForward(
				"ERROR", "joinCardVerificaCarga"));
		this.addAction(subProcessCriptografiaDUKPT);

		// Five outcomes, including contingency encryption and NO_PINPAD, continue to the same join
		// step. ERROR is the only one that ends the process.
		Action verificacaoCriptografia3DES = new Action(
				"verificacaoCriptografia3DES",
				MicVerificacaoCriptografia3DES.class);
		verificacaoCriptografia3DES.addActionForward(new ActionForward(
				"SUCCESS", "joinCardVerificaCarga"));
		verificacaoCriptografia3DES.addActionForward(new ActionForward(
				"SUCCESS_3DES", "joinCardVerificaCarga"));
		verificacaoCriptografia3DES.addActionForward(new ActionForward(
				"SUCCESS_CRIPTOGRAFIA_CONTINGENCIA", "joinCardVerificaCarga"));
		verificacaoCriptografia3DES.addActionForward(new ActionForward(
				"NOT_REQUIRED", "joinCardVerificaCarga"));
		verificacaoCriptografia3DES.addActionForward(new ActionForward(
				"NO_PINPAD", "joinCardVerificaCarga"));
		verificacaoCriptografia3DES.addActionForward(new ActionForward("ERROR",
				STATE_ERROR));
		this.addAction(verificacaoCriptografia3DES);

		// Branches on how the card was entered. Chip and contactless EMV cards go through the
		// table-load check. Contactless stripe and magnetic cards skip it and go straight to
		// last-digit capture. Typed cards go to expiry-date entry first.
		Action joinCardVerificaCarga = new Action("joinCardVerificaCarga",
				MicJoinCartao.class);
		joinCardVerificaCarga.addActionForward(new ActionForward(
				"SUCESS_CHIPCARD", "verificaCargaTabela"));
		joinCardVerificaCarga.addActionForward(new ActionForward(
				"SUCESS_CONTACTLESS_EMV", "verificaCargaTabela"));
		joinCardVerificaCarga.addActionForward(new ActionForward(
				"SUCESS_CONTACTLESS_TARJA", "captura4UltimosDigito"));
		joinCardVerificaCarga.addActionForward(new ActionForward(
				"SUCESS_MAGNETICCARD", "captura4UltimosDigito"));
		joinCardVerificaCarga.addActionForward(new ActionForward(
				"SUCESS_TYPEDCARD", "verificaVencimento"));
		joinCardVerificaCarga.addActionForward(new ActionForward("ERROR",
				STATE_REDIRECT));
		this.addAction(joinCardVerificaCarga);

		// CARGA_TABELA leaves this process through STATE_REDIRECT instead of continuing with the
		// capture steps.
		Action verificaCargaTabela = new Action("verificaCargaTabela",
				MicVerificaCargaTabela1F.class);
		verificaCargaTabela.addActionForward(new ActionForward("CARGA_TABELA",
				STATE_REDIRECT));
		verificaCargaTabela.addActionForward(new ActionForward("SUCESS",
				"captura4UltimosDigito"));
		this.addAction(verificaCargaTabela);

		// Reached only for typed cards and from its own retry. Outcomes without the _AC suffix
		// retry: an invalid date re-prompts here, and the 21-year case goes back to card reading.
		// Each _AC variant ends in STATE_ERROR_INTEGRATOR_AC.
		Action verificaVencimento = new Action("verificaVencimento",
				MicVencimentoCartao.class);
		verificaVencimento.addActionForward(new ActionForward("SUCESS",
				"captura4UltimosDigito"));
		verificaVencimento.addActionForward(new ActionForward("FILLED",
				"captura4UltimosDigito"));
		verificaVencimento.addActionForward(new ActionForward("UNECESSARY",
				"captura4UltimosDigito"));
		verificaVencimento.addActionForward(new ActionForward("USERCANCEL",
				STATE_USER_CANCEL));
		verificaVencimento.addActionForward(new ActionForward(
				"ERRO_INVALID_DATA", "verificaVencimento"));
		verificaVencimento.addActionForward(new ActionForward(
				"ERRO_INVALID_DATA_AC", STATE_ERROR_INTEGRATOR_AC));
		verificaVencimento.addActionForward(new ActionForward(
				"ERRO_INVALID_DATA_21YEAR", "subProcessLeituraCartao"));
		verificaVencimento.addActionForward(new ActionForward(
				"ERRO_INVALID_DATA_21YEAR_AC", STATE_ERROR_INTEGRATOR_AC));
		this.addAction(verificaVencimento);

		// All card-entry branches meet here. A non-matching value (ERRO_NOT_VALID) sends the flow
		// back to card reading, not to a new prompt.
		Action captura4UltimosDigito = new Action("captura4UltimosDigito",
				MicCaptura4UltimodigitoCartao.class);
		captura4UltimosDigito.addActionForward(new ActionForward("SUCESS",
				"capturaCodigoSeguranca"));
		captura4UltimosDigito.addActionForward(new ActionForward("UNECESSARY",
				"capturaCodigoSeguranca"));
		captura4UltimosDigito.addActionForward(new ActionForward("USERCANCEL",
				STATE_USER_CANCEL));
		captura4UltimosDigito.addActionForward(new ActionForward(
				"ERRO_NOT_VALID", "subProcessLeituraCartao"));
		this.addAction(captura4UltimosDigito);

		// ERRO_IS_REQUIRED continues to NSU capture just as SUCESS does. INVALID_LENGTH and
		// USERCANCEL_MOTIVO both re-prompt this step. INVALID_LENGTH_AC ends in the integrator
		// error.
		Action capturaCodigoSeguranca = new Action("capturaCodigoSeguranca",
				MicCapturaCodigoSeguranca.class);
		capturaCodigoSeguranca.addActionForward(new ActionForward("SUCESS",
				"capturaNsuAutorizacao"));
		capturaCodigoSeguranca.addActionForward(new ActionForward(
				"ERRO_IS_REQUIRED", "capturaNsuAutorizacao"));
		capturaCodigoSeguranca.addActionForward(new ActionForward("FILLED",
				"capturaNsuAutorizacao"));
		capturaCodigoSeguranca.addActionForward(new ActionForward(
				"INVALID_LENGTH", "capturaCodigoSeguranca"));
		capturaCodigoSeguranca.addActionForward(new ActionForward(
				"INVALID_LENGTH_AC", STATE_ERROR_INTEGRATOR_AC));
		capturaCodigoSeguranca.addActionForward(new ActionForward("USERCANCEL",
				STATE_USER_CANCEL));	
		capturaCodigoSeguranca.addActionForward(new ActionForward(
				"USERCANCEL_MOTIVO", "capturaCodigoSeguranca"));
		this.addAction(capturaCodigoSeguranca);

		// INVALID_CODIGO re-prompts. Cancel here is spelled USER_CANCEL, unlike the neighbouring
		// USERCANCEL forwards.
		Action capturaNsuAutorizacao = new Action("capturaNsuAutorizacao",
				MicCapturaNsuAutorizacao.class);
		capturaNsuAutorizacao.addActionForward(new ActionForward("SUCESS",
				"capturaDataPreAutorizacao"));
		capturaNsuAutorizacao.addActionForward(new ActionForward("FILLED",
				"capturaDataPreAutorizacao"));
		capturaNsuAutorizacao.addActionForward(new ActionForward("UNECESSARY",
				"capturaDataPreAutorizacao"));
		capturaNsuAutorizacao.addActionForward(new ActionForward("USER_CANCEL",
				STATE_USER_CANCEL));
		capturaNsuAutorizacao.addActionForward(new ActionForward(
				"INVALID_CODIGO", "capturaNsuAutorizacao"));
		this.addAction(capturaNsuAutorizacao);

		// Stored under a pre-authorization key but runs the generic transaction-date capture. As
		// in the expiry step, the _AC variant ends the process while INVALID_DATE re-prompts.
		Action capturaDataPreAutorizacao = new Action(
				"capturaDataPreAutorizacao",
				MicCapturaDataTransacao.class);
		capturaDataPreAutorizacao.addActionForward(new ActionForward("SUCESS",
				"capturaNumeroTerminalOriginal"));
		capturaDataPreAutorizacao.addActionForward(new ActionForward(
				"UNECESSARY", "capturaNumeroTerminalOriginal"));
		capturaDataPreAutorizacao.addActionForward(new ActionForward("FILLED",
				"capturaNumeroTerminalOriginal"));
		capturaDataPreAutorizacao.addActionForward(new ActionForward(
				"INVALID_DATE", "capturaDataPreAutorizacao"));
		capturaDataPreAutorizacao.addActionForward(new ActionForward(
				"INVALID_DATE_AC", STATE_ERROR_INTEGRATOR_AC));
		capturaDataPreAutorizacao.addActionForward(new ActionForward("USERCANCEL",
				STATE_USER_CANCEL));
		this.addAction(capturaDataPreAutorizacao);

		// Every non-cancel outcome goes on to cardholder verification.
		Action capturaNumeroTerminalOriginal= new Action("capturaNumeroTerminalOriginal", MicCapturaNumeroTerminalOriginal.class);
		capturaNumeroTerminalOriginal		.addActionForward(new ActionForward("SUCCESS", "joinCartaoGoOnChip"));
		capturaNumeroTerminalOriginal		.addActionForward(new ActionForward("FILLED", "joinCartaoGoOnChip"));	
		capturaNumeroTerminalOriginal		.addActionForward(new ActionForward("NOT_REQUIRED", "joinCartaoGoOnChip"));
		capturaNumeroTerminalOriginal		.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		this.addAction(capturaNumeroTerminalOriginal);

		// A second branch on card type, this time with MicJoinPin. Chip and contactless EMV cards
		// verify through the chip subprocess. Contactless stripe, magnetic and typed cards go to
		// PIN reading.
		Action joinCartaoGoOnChip = new Action("joinCartaoGoOnChip", MicJoinPin.class);
		joinCartaoGoOnChip.addActionForward(new ActionForward("SUCESS_CHIPCARD", "subProcessGoOnChip"));
		joinCartaoGoOnChip.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "subProcessGoOnChip"));
		joinCartaoGoOnChip.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "subProcessLeituraPin"));
		joinCartaoGoOnChip.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "subProcessLeituraPin"));
		joinCartaoGoOnChip.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "subProcessLeituraPin"));
		joinCartaoGoOnChip.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		this.addAction(joinCartaoGoOnChip);
		
		// ERROR_FALLBACK does not end the process. It routes through removeCardErro back to card
		// reading, so the card can be presented again. NOTREQUIRED continues just as SUCESS does.
		Action subProcessGoOnChip = new Action("subProcessGoOnChip", MicSubProcessGoOnChip.class);
		subProcessGoOnChip.addActionForward( new ActionForward("SUCESS", "solitacaoPreAutorizacaoAdicional"));
		subProcessGoOnChip.addActionForward( new ActionForward("NOTREQUIRED", "solitacaoPreAutorizacaoAdicional"));	
		subProcessGoOnChip.addActionForward( new ActionForward("USERCANCEL",STATE_USER_CANCEL));
		subProcessGoOnChip.addActionForward( new ActionForward("USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		subProcessGoOnChip.addActionForward( new ActionForward("ERRO", STATE_ERROR));
		subProcessGoOnChip.addActionForward( new ActionForward("ERROR_FALLBACK", "removeCardErro"));
		this.addAction(subProcessGoOnChip);

		// Has a single forward, which closes the fallback loop back to card reading.
		Action removeCardErro = new Action("removeCardErro", MicRemoveCardErro.class);
		removeCardErro.addActionForward( new ActionForward("SUCESS", "subProcessLeituraCartao"));
		this.addAction(removeCardErro);
		
		
		// Cancel during PIN entry maps to the internal-cancel state.
		Action subProcessLeituraPin = new Action("subProcessLeituraPin", MicSubProcessLeituraPin.class);
		subProcessLeituraPin.addActionForward(new ActionForward("SUCESS","solitacaoPreAutorizacaoAdicional"));
		subProcessLeituraPin.addActionForward(new ActionForward("ERRO", STATE_ERROR));
		subProcessLeituraPin.addActionForward(new ActionForward("USERCANCEL", STATE_USER_CANCEL_INTERNAL));
		subProcessLeituraPin.addActionForward( new ActionForward("NOTREQUIRED", "solitacaoPreAutorizacaoAdicional"));			
		this.addAction(subProcessLeituraPin);

		// SUCESS and ERROR both continue to joinCartaoFinishChip, so the chip result is settled
		// whatever the request outcome. ERROR_TRANS_JA_EFETUADA skips that step and goes straight
		// to the final response check.
		Action solitacaoPreAutorizacaoAdicional = new Action("solitacaoPreAutorizacaoAdicional", MicSolicitacaoPreAutorizacaoAdicional.class);	
		solitacaoPreAutorizacaoAdicional.addActionForward( new ActionForward("SUCESS", "joinCartaoFinishChip"));
		solitacaoPreAutorizacaoAdicional.addActionForward( new ActionForward("ERROR", "joinCartaoFinishChip"));
		solitacaoPreAutorizacaoAdicional.addActionForward( new ActionForward("ERROR_TRANS_JA_EFETUADA", "trataRespostaSolicitacao"));
		this.addAction(solitacaoPreAutorizacaoAdicional);
		
		// Only chip and contactless EMV cards reach finishChip. The other entry types go directly
		// to the final response check.
		Action joinCartaoFinishChip = new Action("joinCartaoFinishChip", MicJoinPin.class);
		joinCartaoFinishChip.addActionForward(new ActionForward("SUCESS_CHIPCARD", "finishChip"));
		joinCartaoFinishChip.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "finishChip"));
		joinCartaoFinishChip.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "trataRespostaSolicitacao"));
		joinCartaoFinishChip.addActionForward(new ActionForward("SUCESS_MAGNETICCARD", "trataRespostaSolicitacao"));
		joinCartaoFinishChip.addActionForward(new ActionForward("SUCESS_TYPEDCARD", "trataRespostaSolicitacao"));		
		joinCartaoFinishChip.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		this.addAction(joinCartaoFinishChip);
		
		// Most outcomes funnel into trataRespostaSolicitacao. An offline approval sends the
		// request again through solitacaoPreAutAdicionalOff. A card decline or UNECESSARY goes
		// through trataRespostaCartao and exibeMensagemFinishChip to undo. ERRO_FINISH_CHIP goes
		// to undo directly. A host decline marked for resend goes to the confirmation-resend
		// chain.
		Action finishChip = new Action("finishChip", MicFinishChip.class);
		finishChip.addActionForward(new ActionForward("SUCESS_APROVADA", "trataRespostaSolicitacao"));
		finishChip.addActionForward(new ActionForward("SUCCESS_APROVADA_OFF", "solitacaoPreAutAdicionalOff"));
		finishChip.addActionForward(new ActionForward("NOTREQUIRED", "trataRespostaSolicitacao"));
		finishChip.addActionForward(new ActionForward("ERRO", "trataRespostaSolicitacao"));
		finishChip.addActionForward(new ActionForward("SUCESS_NEGADA_CARTAO", "trataRespostaCartao"));
		finishChip.addActionForward(new ActionForward("NEGADA_CARTAO_OFF", "trataRespostaSolicitacao"));
		finishChip.addActionForward(new ActionForward("SUCESS_NEGADA_HOST", "trataRespostaSolicitacao"));
		finishChip.addActionForward(new ActionForward("SUCCESS_NEGADA_HOST_REENVIO", "trataRespostaSolicitacaoReenvioNegadaHost"));
		finishChip.addActionForward(new ActionForward("UNECESSARY", "trataRespostaCartao"));
		finishChip.addActionForward(new ActionForward("ERRO_FINISH_CHIP", "desfazimentoOperacao"));
		this.addAction(finishChip);		

		// Uses the same micro-operation class as solitacaoPreAutorizacaoAdicional under another
		// key. All three of its outcomes go to the final response check, so after an offline
		// approval the flow cannot loop back into finishChip.
		Action solitacaoPreAutAdicionalOff = new Action("solitacaoPreAutAdicionalOff", MicSolicitacaoPreAutorizacaoAdicional.class);	
		solitacaoPreAutAdicionalOff.addActionForward( new ActionForward("SUCESS", "trataRespostaSolicitacao"));
		solitacaoPreAutAdicionalOff.addActionForward( new ActionForward("ERROR", "trataRespostaSolicitacao"));
		solitacaoPreAutAdicionalOff.addActionForward( new ActionForward("ERROR_TRANS_JA_EFETUADA", "trataRespostaSolicitacao"));
		this.addAction(solitacaoPreAutAdicionalOff);		
		
		// Both outcomes show the chip message, which then leads to undo.
		Action trataRespostaCartao = new Action("trataRespostaCartao", MicVerificaComunicacaoCTF.class);	
		trataRespostaCartao.addActionForward( new ActionForward("SUCESS", "exibeMensagemFinishChip"));
		trataRespostaCartao.addActionForward( new ActionForward("ERRO", "exibeMensagemFinishChip"));
		this.addAction(trataRespostaCartao);	

		// After the chip message is shown, the current transaction is undone.
		Action exibeMensagemFinishChip = new Action("exibeMensagemFinishChip", MicExibeMensagemFinishChip.class);	
		exibeMensagemFinishChip.addActionForward( new ActionForward("SUCESS", "desfazimentoOperacao"));
		this.addAction(exibeMensagemFinishChip);		

		// Final funnel for the approved path and most declines: SUCESS ends in STATE_SUCESS and
		// ERRO ends in the integrator error.
		Action trataRespostaSolicitacao = new Action("trataRespostaSolicitacao", MicVerificaComunicacaoCTF.class);	
		trataRespostaSolicitacao.addActionForward( new ActionForward("SUCESS", STATE_SUCESS));
		trataRespostaSolicitacao.addActionForward( new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
		this.addAction(trataRespostaSolicitacao);
		
		// Maps only ERRO, so the confirmation is resent only when the communication check reports
		// ERRO.
		Action trataRespostaSolicitacaoReenvioNegadaHost = new Action("trataRespostaSolicitacaoReenvioNegadaHost", MicVerificaComunicacaoCTF.class);	
		trataRespostaSolicitacaoReenvioNegadaHost.addActionForward( new ActionForward("ERRO", "reenvioNegadaHostConfirmacaoPreAutorizacao"));
		this.addAction(trataRespostaSolicitacaoReenvioNegadaHost);
		
		// A successful resend ends in STATE_SUCESS.
		Action reenvioNegadaHostConfirmacaoPreAutorizacao = new Action("reenvioNegadaHostConfirmacaoPreAutorizacao", MicEnvioTransacaoConfirmacaoPreAutorizacao.class);	
		reenvioNegadaHostConfirmacaoPreAutorizacao.addActionForward( new ActionForward("SUCESS", STATE_SUCESS));
		this.addAction(reenvioNegadaHostConfirmacaoPreAutorizacao);
	
		// A successful undo ends in STATE_SUCESS and a failed one ends in STATE_ERROR.
		Action desfazimentoOperacao = new Action("desfazimentoOperacao", MicDesfazimentoOperacaoTransacaoCorrente.class );
		desfazimentoOperacao.addActionForward( new ActionForward("SUCCESS", STATE_SUCESS));
		desfazimentoOperacao.addActionForward( new ActionForward("ERROR", STATE_ERROR));
		this.addAction(desfazimentoOperacao);	
		
		// The start key must match the key of the amount step registered above.
		this.setStartKeyAction("leituraValor");
		
		// Card-removal chain named by setEndKeyAction. Chip, contactless EMV and contactless
		// stripe entries lead to removeCardFinally. Magnetic and typed entries have no forward
		// here.
		Action joinRemoveCard = new Action("joinRemoveCard", MicJoinCartao.class);
		joinRemoveCard.addActionForward(new ActionForward("SUCESS_CHIPCARD", "removeCardFinally"));
		joinRemoveCard.addActionForward(new ActionForward("SUCESS_CONTACTLESS_EMV", "removeCardFinally"));
		joinRemoveCard.addActionForward(new ActionForward("SUCESS_CONTACTLESS_TARJA", "removeCardFinally")); 
	
		this.addAction(joinRemoveCard);
		
		// Has no forwards, so it is the last step of the removal chain.
		Action removeCardFinally = new Action("removeCardFinally", MicRemoveCard.class);
		this.addAction(removeCardFinally);
		
		// The end key is the join step, not removeCardFinally, so removal goes through the
		// card-type check first.
		this.setEndKeyAction("joinRemoveCard");		
	}
}
