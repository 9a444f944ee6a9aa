/*
 * Registers the authenticated e-commerce flow: one request built from the integration input, then
 * the communication check that chooses success or integrator error.
 */
package com.fensaro.ctfclient.operacoes.action;


import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicVerificaComunicacaoCTF;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicSolicitacaoEcommerceAutenticado;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

/**
 * Debito ou credito de comercio eletronico autenticado pelo emissor: a solicitacao e montada
 * inteira a partir da entrada da integracao, sem leitura de cartao.
 */
public class ProcessEcommerceAutenticado extends com.fensaro.ctfclient.operacoes.Process {

	/**
	 * Stores only the integration input in the shared context. Unlike the Dotz and ECO
	 * constructors it sets no operation type, so the context keeps whatever type it already holds.
	 */
	public ProcessEcommerceAutenticado(EntradaCTFClientCtrl entrada) {
		super();
		Contexto.getContexto().setEntradaIntegracao(entrada);
	}

	@Override
	public void initialize() {
		setKey("ECA");
		setDescription("E-commerce Autenticado");

		Action action = new Action("solicitacaoEcommerceAutenticado", MicSolicitacaoEcommerceAutenticado.class);
		action.addActionForward(new ActionForward("SUCCESS", "verificaComunicacaoSolicitacao"));
		// Both request outcomes forward to the check, which turns them into the final state.
		action.addActionForward(new ActionForward("ERROR", "verificaComunicacaoSolicitacao"));
		addAction(action);

		action = new Action("verificaComunicacaoSolicitacao", MicVerificaComunicacaoCTF.class);
		action.addActionForward(new ActionForward("SUCESS", STATE_SUCESS));
		action.addActionForward(new ActionForward("ERRO", STATE_ERROR_INTEGRATOR_AC));
		addAction(action);

		// The flow starts at the request itself, since no capture step comes before it.
		setStartKeyAction("solicitacaoEcommerceAutenticado");
	}
}
