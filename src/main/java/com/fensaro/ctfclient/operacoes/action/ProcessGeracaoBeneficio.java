/*
 * Runs a one-step benefit-generation process: the constructor stores the integration input in the
 * shared Contexto, and initialize registers a single MicGeracaoBeneficio step that ends in success
 * or error.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.operacoes.Action;
import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicGeracaoBeneficio;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

public class ProcessGeracaoBeneficio extends com.fensaro.ctfclient.operacoes.Process {
	public ProcessGeracaoBeneficio(EntradaCTFClientCtrl entrada) {	
		Contexto.getContexto().setEntradaIntegracao(entrada);
	}
	
	@Override
	public void initialize() {
		this.setKey("215");
		this.setDescription("Geração de benefício");


		// This addAction form builds and registers the Action in one call, then returns it so
		// forwards can be added.
		Action geracaoBeneficio = this.addAction("geracaoBeneficio", MicGeracaoBeneficio.class);
		geracaoBeneficio.addActionForward(new ActionForward("SUCCESS",STATE_SUCESS));
		geracaoBeneficio.addActionForward(new ActionForward("ERROR",STATE_ERROR));
		this.setStartKeyAction("geracaoBeneficio");
		
	}
}
