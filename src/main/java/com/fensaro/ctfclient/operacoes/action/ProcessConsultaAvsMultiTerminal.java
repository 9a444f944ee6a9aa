/*
 * Runs the same AVS graph, built with arguments that hold a Log4j logger factory. initialize()
 * first lets the parent create every action, then swaps the class of envio1F for the
 * multi-terminal first phase.
 */
package com.fensaro.ctfclient.operacoes.action;

import com.fensaro.ctfclient.operacoes.ProcessConstructorArguments;
import com.fensaro.ctfclient.operacoes.microoperacoes.MicEnvio1FConsultaAvsMultiTerminal;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

import br.com.minonia.MinoniaLoggerFactoryLog4j;

/**
 * Consulta AVS com controle de multiplos terminais: o mesmo fluxo, com a primeira fase do
 * multi-terminal.
 */
public class ProcessConsultaAvsMultiTerminal extends ProcessConsultaAvs {

	public ProcessConsultaAvsMultiTerminal(EntradaCTFClientCtrl entrada) {
		super(new ProcessConstructorArguments(new MinoniaLoggerFactoryLog4j()), entrada);
	}

	@Override
	public void initialize() {
		super.initialize();
		// Must follow super.initialize(), since getAction needs envio1F to exist.
		getAction("envio1F").setProcessClass(MicEnvio1FConsultaAvsMultiTerminal.class);
	}
}
