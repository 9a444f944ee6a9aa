/*
 * Builds the card-deposit operation (key "340") as a chain of named steps. It reads the amount,
 * reads the card through a sub-process, sends a 1F request and branches on how the card was
 * captured. It then captures the last four digits and the security code before the deposit request
 * and a statistics pass. The constructor copies the transaction number and amount from the
 * integration control into the shared context before initialize runs. Failures mostly repeat the
 * failed capture or return to the card read, while results ending in _AC end in the integrator
 * error state.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.contexto.ContextoCTFClient;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCaptura4UltimodigitoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaCodigoSeguranca;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FDepositoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEstatisticaVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicJoinCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValor;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicRemoveCard;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoDepositoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessLeituraCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVencimentoCartao;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

public class ProcessDepositoCartao extends com.fensaro.ctfclient.operacoes.Process {

	/**
	 * ctrl is dereferenced for its number and value, so a null ctrl throws NullPointerException
	 * here, after it has already been stored in the context.
	 */
	public ProcessDepositoCartao(EntradaCTFClientCtrl ctrl) {
		ContextoCTFClient contexto = Contexto.getContexto();

		Contexto.getContexto().setEntradaIntegracao(ctrl);

		contexto.getEntradaApiTefC().setNumeroTransacao(
				ctrl.getNumeroTransacao());

		contexto.getEntradaApiTefC().setValorTransacao(
				ctrl.getValorTransacao());
	}

	@Override
	public void initialize() {
		setKey("340");

		setDescription("Deposito com cartao");

		// INVALID_NUMBER repeats the amount step; SUCESS and FILLED both continue to the card
		// read.
		Action action = new Action("leituraValor", MicLeituraValor.class);

		action.addActionForward(new ActionForward(
				"INVALID_NUMBER", "leituraValor"));

		action.addActionForward(new ActionForward(
				"SUCESS", "subProcessLeituraCartao"));

		action.addActionForward(new ActionForward(
				"FILLED", "subProcessLeituraCartao"));
		
		action.addActionForward(new ActionForward("ERROR_AC",
				STATE_ERROR_INTEGRATOR_AC));

		action.addActionForward(new ActionForward("USERCANCEL",
				STATE_USER_CANCEL));

		addAction(action);

		// The card read is the return point for several later failures: a table-load request, a 1F
		// communication error, the 21YEAR expiry error and invalid last digits. It can therefore
		// run more than once per deposit. A cancel here maps to STATE_USER_CANCEL_INTERNAL, unlike
		// the other steps.
		Action action6 = new Action("subProcessLeituraCartao",
				MicSubProcessLeituraCartao.class);

		action6.addActionForward(new ActionForward(
				"SUCESS", "solicita1F"));

		action6.addActionForward(new ActionForward(
				"FILLED", "solicita1F"));

		action6.addActionForward(new ActionForward(
				"USERCANCEL", STATE_USER_CANCEL_INTERNAL));

		action6.addActionForward(new ActionForward(
				"USERCANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));

		action6.addActionForward(new ActionForward("ERRO", STATE_ERROR));

		addAction(action6);

		Action action12 = new Action("solicita1F",
				MicEnvio1FDepositoCartao.class);

		action12.addActionForward(new ActionForward(
				"SUCESS", "joinVerificaCartao"));

		action12.addActionForward(new ActionForward(
				"UNECESSARY", "joinVerificaCartao"));

		action12.addActionForward(new ActionForward(
				"ERRO", "verificaComunicao1F"));

		// ERRO_TRANSGENERICA goes to a separate communication check whose outcomes both redirect.
		action12.addActionForward(new ActionForward(
				"ERRO_TRANSGENERICA",
				"trataResposta1FGenerica"));

		// A table-load request sends the flow back to re-read the card instead of moving forward.
		action12.addActionForward(new ActionForward(
				"SOLICITA_CARGA_TABELA",
				"subProcessLeituraCartao"));

		addAction(action12);

		Action action18 = new Action("verificaComunicao1F",
				MicVerificaComunicacaoCTF.class);

		// If the check after a 1F error succeeds, the flow continues as if the 1F had succeeded;
		// ERRO retries from the card read.
		action18.addActionForward(new ActionForward(
				"SUCESS", "joinVerificaCartao"));

		action18.addActionForward(new ActionForward(
				"ERRO", "subProcessLeituraCartao"));

		action18.addActionForward(new ActionForward(
				"ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));

		addAction(action18);

		// This step reuses MicVerificaComunicacaoCTF, but since both results map to STATE_REDIRECT
		// its outcome never changes where the run goes.
		Action action22 = new Action("trataResposta1FGenerica",
				MicVerificaComunicacaoCTF.class);

		action22.addActionForward(new ActionForward(
				"SUCESS", STATE_REDIRECT));

		action22.addActionForward(new ActionForward(
				"ERRO", STATE_REDIRECT));

		addAction(action22);

		// Chip, contactless EMV, contactless stripe and magnetic cards go straight to the
		// last-digit capture. Only a typed card has its expiry checked first.
		Action action25 = new Action("joinVerificaCartao",
				MicJoinCartao.class);

		action25.addActionForward(new ActionForward(
				"SUCESS_CHIPCARD",
				"captura4UltimosDigito"));

		action25.addActionForward(new ActionForward(
				"SUCESS_CONTACTLESS_EMV",
				"captura4UltimosDigito"));

		action25.addActionForward(new ActionForward(
				"SUCESS_CONTACTLESS_TARJA",
				"captura4UltimosDigito"));

		action25.addActionForward(new ActionForward(
				"SUCESS_MAGNETICCARD",
				"captura4UltimosDigito"));

		action25.addActionForward(new ActionForward(
				"SUCESS_TYPEDCARD", "verificaVencimento"));

		action25.addActionForward(new ActionForward(
				"ERROR", STATE_REDIRECT));

		addAction(action25);

		// Rule for the expiry results: ERRO_INVALID_DATA asks again and the 21YEAR variant
		// restarts the card read. Each _AC variant ends in the integrator error state instead.
		Action action32 = new Action("verificaVencimento",
				MicVencimentoCartao.class);

		action32.addActionForward(new ActionForward(
				"SUCESS", "captura4UltimosDigito"));

		action32.addActionForward(new ActionForward("FILLED",
				"captura4UltimosDigito"));

		action32.addActionForward(new ActionForward("UNECESSARY",
				"captura4UltimosDigito"));

		action32.addActionForward(new ActionForward("USERCANCEL",
				STATE_USER_CANCEL));

		action32.addActionForward(new ActionForward(
				"ERRO_INVALID_DATA", "verificaVencimento"));

		action32.addActionForward(new ActionForward("ERRO_INVALID_DATA_AC",
				STATE_ERROR_INTEGRATOR_AC));

		action32.addActionForward(new ActionForward(
				"ERRO_INVALID_DATA_21YEAR",
				"subProcessLeituraCartao"));

		action32.addActionForward(new ActionForward(
				"ERRO_INVALID_DATA_21YEAR_AC", STATE_ERROR_INTEGRATOR_AC));

		addAction(action32);

		Action action41 = new Action("captura4UltimosDigito",
				MicCaptura4UltimodigitoCartao.class);

		action41.addActionForward(new ActionForward(
				"SUCESS", "capturaCodigoSeguranca"));

		action41.addActionForward(new ActionForward("UNECESSARY",
				"capturaCodigoSeguranca"));

		action41.addActionForward(new ActionForward(
				"ERRO_NOT_VALID",
				"subProcessLeituraCartao"));

		action41.addActionForward(new ActionForward(
				"ERRO_NOT_VALID_AC", STATE_ERROR_INTEGRATOR_AC));

		action41.addActionForward(new ActionForward("USERCANCEL",
				STATE_USER_CANCEL));

		addAction(action41);

		// INVALID_LENGTH, ERRO_IS_REQUIRED and USERCANCEL_MOTIVO all repeat this step; only a
		// plain USERCANCEL ends the run as a cancel.
		Action action47 = new Action("capturaCodigoSeguranca",
				MicCapturaCodigoSeguranca.class);

		action47.addActionForward(new ActionForward("FILLED",
				"solicitaDeposito"));

		action47.addActionForward(new ActionForward(
				"SUCESS", "solicitaDeposito"));

		action47.addActionForward(new ActionForward(
				"INVALID_LENGTH", "capturaCodigoSeguranca"));

		action47.addActionForward(new ActionForward(
				"INVALID_LENGTH_AC", STATE_ERROR_INTEGRATOR_AC));

		action47.addActionForward(new ActionForward(
				"ERRO_IS_REQUIRED",
				"capturaCodigoSeguranca"));

		action47.addActionForward(new ActionForward("USERCANCEL",
				STATE_USER_CANCEL));

		action47.addActionForward(new ActionForward("USERCANCEL_MOTIVO",
				"capturaCodigoSeguranca"));

		addAction(action47);

		// SUCESS, a rejection by the authorizer and ERRO pass through the statistics step.
		// ERRO_TRANS_JA_EFETUADA and ERRO_NAO_AUT_CARTAO skip it and go straight to the final
		// check.
		Action action55 = new Action("solicitaDeposito",
				MicSolicitacaoDepositoCartao.class);

		action55.addActionForward(new ActionForward(
				"SUCESS", "estatisticaVerificaComunicacao"));

		action55.addActionForward(new ActionForward(
				"ERRO_REJEITADO_AUTORIZADORA",
				"estatisticaVerificaComunicacao"));

		action55.addActionForward(new ActionForward(
				"ERRO", "estatisticaVerificaComunicacao"));

		action55.addActionForward(new ActionForward(
				"ERRO_TRANS_JA_EFETUADA",
				"verificaComunicaoSolicitacao"));

		action55.addActionForward(new ActionForward(
				"ERRO_NAO_AUT_CARTAO",
				"verificaComunicaoSolicitacao"));

		addAction(action55);

		// All three statistics results lead to the same check, so this step never alters the
		// route.
		Action action61 = new Action("estatisticaVerificaComunicacao",
				MicEstatisticaVerificaComunicacaoCTF.class);

		action61.addActionForward(new ActionForward(
				"SUCESS", "verificaComunicaoSolicitacao"));

		action61.addActionForward(new ActionForward("ERROR",
				"verificaComunicaoSolicitacao"));

		action61.addActionForward(new ActionForward(
				"UNECESSARY", "verificaComunicaoSolicitacao"));

		addAction(action61);

		// The end state depends only on this check's result, not on which deposit result led here.
		Action action65 = new Action("verificaComunicaoSolicitacao",
				MicVerificaComunicacaoCTF.class);

		action65.addActionForward(new ActionForward(
				"SUCESS", STATE_SUCESS));

		action65.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));

		addAction(action65);

		// Only SUCESS_CHIPCARD and ERROR are mapped, and both lead to card removal.
		// removeCardFinally has no forwards, so it is the last step of this chain.
		Action action68 = new Action("joinRemoveCard",
				MicJoinCartao.class);

		action68.addActionForward(new ActionForward(
				"SUCESS_CHIPCARD", "removeCardFinally"));

		action68.addActionForward(new ActionForward("ERROR",
				"removeCardFinally"));

		addAction(action68);

		Action action70 = new Action("removeCardFinally",
				MicRemoveCard.class);

		addAction(action70);

		setStartKeyAction("leituraValor");

		// No forward in this graph targets joinRemoveCard; it is reached only through this
		// end-action registration.
		setEndKeyAction("joinRemoveCard");
	}

}
