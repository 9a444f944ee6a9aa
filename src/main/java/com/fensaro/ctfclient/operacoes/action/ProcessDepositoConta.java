/*
 * Builds the account-deposit operation (key "264") as three steps: amount, beneficiary and deposit
 * request. A communication check runs only after a failed request. The constructor stores just the
 * integration control in the context; unlike the card deposit, no transaction number or amount is
 * copied here.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaBeneficiarioDeposito;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicLeituraValor;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoDepositoConta;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

public class ProcessDepositoConta extends com.fensaro.ctfclient.operacoes.Process {

	public ProcessDepositoConta(EntradaCTFClientCtrl ctrl) {
		super();

		Contexto.getContexto().setEntradaIntegracao(ctrl);
	}

	@Override
	public void initialize() {
		setKey("264");

		setDescription("Transferencia Domestica - Deposito");

		Action action = new Action("leituraValor", MicLeituraValor.class);

		action.addActionForward(new ActionForward(
				"SUCESS", "capturaBeneficiario"));

		action.addActionForward(new ActionForward(
				"FILLED", "capturaBeneficiario"));

		// INVALID_NUMBER repeats the amount step, while ERROR_AC ends in the integrator error
		// state.
		action.addActionForward(new ActionForward(
				"INVALID_NUMBER", "leituraValor"));

		action.addActionForward(new ActionForward(
				"ERROR_AC", STATE_ERROR_INTEGRATOR_AC));

		action.addActionForward(new ActionForward(
				"USERCANCEL", STATE_USER_CANCEL));

		addAction(action);

		Action action6 = new Action("capturaBeneficiario",
				MicCapturaBeneficiarioDeposito.class);

		action6.addActionForward(new ActionForward(
				"SUCCESS", "solicitacaoDeposito"));

		action6.addActionForward(new ActionForward(
				"UNECESSARY", "solicitacaoDeposito"));

		// RETRY targets "RERUN", which is not one of the action names registered in this graph.
		action6.addActionForward(new ActionForward(
				"RETRY", "RERUN"));

		action6.addActionForward(new ActionForward(
				"ERROR", STATE_ERROR));

		action6.addActionForward(new ActionForward(
				"USERCANCEL", STATE_USER_CANCEL));

		addAction(action6);

		Action action12 = new Action("solicitacaoDeposito",
				MicSolicitacaoDepositoConta.class);

		// SUCCESS ends the run directly. Only ERROR passes through the communication check, whose
		// ERRO and ERRO_RETURN_AC results end in two different error states.
		action12.addActionForward(new ActionForward(
				"SUCCESS", STATE_SUCESS));

		action12.addActionForward(new ActionForward(
				"ERROR", "verificaComunicaoSolicitacao"));

		addAction(action12);

		Action action15 = new Action("verificaComunicaoSolicitacao",
				MicVerificaComunicacaoCTF.class);

		action15.addActionForward(new ActionForward(
				"SUCESS", STATE_SUCESS));

		action15.addActionForward(new ActionForward("ERRO", STATE_ERROR));

		action15.addActionForward(new ActionForward(
				"ERRO_RETURN_AC", STATE_ERROR_INTEGRATOR_AC));

		addAction(action15);

		setStartKeyAction("leituraValor");
	}

}
