/*
 * Builds the digital credit flow: operator capture, phone and PIN capture, a subprocess that
 * queries the operator's values, value capture, the request, and a final communication check.
 * initialize(), called from super(), always builds this purchase graph under key CD. The
 * constructor body then turns any operation type other than the purchase into the values query
 * with key CVD. The shared Contexto always gets the operation type and transaction number, and
 * gets the integration input and coupon only when an input is given.
 */
package com.fensaro.ctfclient.operacoes.action;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaOperadoraTelefoniaCreditoDigital;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaTelefonePin;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicCapturaValorCreditoDigital;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoCreditoDigital;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSubProcessConsultaCreditoDigital;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

/**
 * Credito digital (recarga de celular): consulta dos valores de recarga da operadora para o
 * telefone, ou compra da recarga. A compra consulta os valores antes de capturar o valor.
 */
public class ProcessCreditoDigital extends com.fensaro.ctfclient.operacoes.Process {

	public ProcessCreditoDigital(EntradaCTFClientCtrl entrada, int numeroTransacao, String tipoOperacao) {
		super();
		Contexto.getContexto().setTipoOperacao(tipoOperacao);
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		entradaApiTefC.setNumeroTransacao(numeroTransacao);
		// Without an input, the integration input and coupon already in Contexto are left as they
		// were.
		if (entrada != null) {
			Contexto.getContexto().setEntradaIntegracao(entrada);
			entradaApiTefC.setNumeroCupom(entrada.getNumeroCupom());
		}
		// initialize() runs before this constructor body: the query skips the value capture here.
		if (!OperationEnum.OP_COMPRA_CREDITO_DIGITAL.getDescription().equals(tipoOperacao)) {
			setKey("CVD");
			setDescription("Consulta Valores Crédito Digital");
			// These keys repeat the SUCESS and FILLED forwards registered for capturaTelefonePin
			// in initialize(); renaming either key there means renaming it here as well.
			getAction("capturaTelefonePin").addActionForward(new ActionForward("SUCESS", "solicitacaoCreditoDigital"));
			getAction("capturaTelefonePin").addActionForward(new ActionForward("FILLED", "solicitacaoCreditoDigital"));
		}
	}

	@Override
	public void initialize() {
		setKey("CD");
		setDescription("Compra Crédito Digital");

		Action action = new Action("capturaOperadora", MicCapturaOperadoraTelefoniaCreditoDigital.class);
		action.addActionForward(new ActionForward("SUCESS", "capturaTelefonePin"));
		action.addActionForward(new ActionForward("FILLED", "capturaTelefonePin"));
		// Cancelling operator capture ends in the plain cancel state, while ERROR_AC ends in the
		// integrator error state.
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(action);

		// One variable keeps the SUCESS and FILLED targets of the phone step equal.
		String depoisTelefone = "subProcessConsultaCreditoDigital";
		action = new Action("capturaTelefonePin", MicCapturaTelefonePin.class);
		action.addActionForward(new ActionForward("SUCESS", depoisTelefone));
		action.addActionForward(new ActionForward("FILLED", depoisTelefone));
		// A plain ERROR from the phone step ends with STATE_ERROR, not the integrator error state.
		action.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		action.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("USER_CANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		// An invalid confirmation or an invalid phone number repeats the phone step.
		action.addActionForward(new ActionForward("INVALID_CONFIRMATION", "capturaTelefonePin"));
		action.addActionForward(new ActionForward("INVALID_TELEPHONE", "capturaTelefonePin"));
		addAction(action);

		action = new Action("subProcessConsultaCreditoDigital", MicSubProcessConsultaCreditoDigital.class);
		action.addActionForward(new ActionForward("SUCESS", "capturaValor"));
		action.addActionForward(new ActionForward("FILLED", "capturaValor"));
		// FILLED_AC also advances to value capture, alongside SUCESS and FILLED.
		action.addActionForward(new ActionForward("FILLED_AC", "capturaValor"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("USER_CANCEL_INTERNAL", STATE_USER_CANCEL_INTERNAL));
		action.addActionForward(new ActionForward("ERROR", STATE_ERROR));
		addAction(action);

		action = new Action("capturaValor", MicCapturaValorCreditoDigital.class);
		action.addActionForward(new ActionForward("SUCESS", "solicitacaoCreditoDigital"));
		action.addActionForward(new ActionForward("FILLED", "solicitacaoCreditoDigital"));
		action.addActionForward(new ActionForward("USER_CANCEL", STATE_USER_CANCEL));
		action.addActionForward(new ActionForward("ERROR_AC", STATE_ERROR_INTEGRATOR_AC));
		addAction(action);

		action = new Action("solicitacaoCreditoDigital", MicSolicitacaoCreditoDigital.class);
		// Both outcomes of the request go to the check, which picks the final state.
		action.addActionForward(new ActionForward("SUCESS", "verificaComunicacaoSolicitacao"));
		action.addActionForward(new ActionForward("ERROR", "verificaComunicacaoSolicitacao"));
		addAction(action);

		action = new Action("verificaComunicacaoSolicitacao", MicVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
		addAction(action);

		// Both variants start at operator capture; only the step after capturaTelefonePin differs.
		setStartKeyAction("capturaOperadora");
	}
}
