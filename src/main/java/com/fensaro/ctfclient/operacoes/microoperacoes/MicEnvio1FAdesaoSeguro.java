/*
 * Runs the shared genericExecute send flow of MicAbstractEnvio1F unchanged and supplies the fixed
 * transaction code AK.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;

public class MicEnvio1FAdesaoSeguro extends MicAbstractEnvio1F {

	public String execute(Process process) throws ExcecaoApiAc {

		return super.genericExecute(process);
	}

	@Override
	protected String getCodigoTransacao(Process process) {

		return "AK";
	}

}
