/*
 * Runs a single participant update step. The constructor stores the given integration input
 * controller in the shared Contexto, and initialize registers the step with its success and error
 * end states.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.operacoes.ActionForward;
import com.fensaro.ctfclient.operacoes.ProcessConstructorArguments;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicAtualizacaoParticipante;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

public class ProcessAtualizacaoParticipante extends com.fensaro.ctfclient.operacoes.Process {

	public ProcessAtualizacaoParticipante(ProcessConstructorArguments construtorArgs, EntradaCTFClientCtrl entradaCtrl) {
		super(construtorArgs);
		Contexto.getContexto().setEntradaIntegracao(entradaCtrl);
	}

	@Override
	public void initialize() {
		
		setKey("284");
		setDescription("Atualização Participante");
		
		// The addAction(name, class) overload returns the new action, so the forwards are chained
		// directly onto it.
		addAction("AtualizacaoParticipante", MicAtualizacaoParticipante.class)
				.addActionForward(new ActionForward("SUCCESS", STATE_SUCESS))
				.addActionForward(new ActionForward("ERROR", STATE_ERROR));

		setStartKeyAction("AtualizacaoParticipante");
	}
}
