/*
 * Registers a one-step prize redemption process whose single action, MicResgatePremiosShell, ends
 * in STATE_SUCESS or STATE_ERROR, while the constructor only stores the integration input in
 * Contexto.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicResgatePremiosShell;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

public class ProcessResgatePremiosShell extends com.fensaro.ctfclient.operacoes.Process {

	public ProcessResgatePremiosShell(EntradaCTFClientCtrl entradaCtrl){
		Contexto.getContexto().setEntradaIntegracao(entradaCtrl);
	}

	public void initialize() {
		setKey("287");
		setDescription("Resgate de Prêmios");

		// addAction returns the new action, so its forwards are chained directly onto the call.
		addAction("resgatePremios", MicResgatePremiosShell.class)
				.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS))
				.addActionForward(new ActionForward("ERROR", STATE_ERROR));

		setStartKeyAction("resgatePremios");
	}
}
