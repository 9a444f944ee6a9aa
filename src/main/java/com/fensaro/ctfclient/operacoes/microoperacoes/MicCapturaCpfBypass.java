/*
 * Runs the CPF capture with the empty-entry bypass switched on, so a blank entry confirmed with
 * ENTRA returns BYPASS.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.operacoes.Process;

public class MicCapturaCpfBypass extends MicCapturaCpf {

	public static final String BYPASS = "BYPASS";

	@Override
	public String execute(Process process) throws ExcecaoNaoLocal {

		super.setCPFBypass(true);
		return super.execute(process);
	}

}
