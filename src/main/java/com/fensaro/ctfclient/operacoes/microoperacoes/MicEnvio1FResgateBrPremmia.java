/*
 * Sends the 1F request through genericExecute, always taking the transaction code from the
 * RESGATE_BR_PREMMIA constant.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.info.constantes.ConstantesApiCtf;
import com.fensaro.ctfclient.operacoes.Process;

public class MicEnvio1FResgateBrPremmia extends MicAbstractEnvio1F {

	@Override
	protected String getCodigoTransacao(Process p) {
		return ConstantesApiCtf.RESGATE_BR_PREMMIA.getValue();
	}

	@Override
	public String execute(Process p) throws ExcecaoApiAc {
		return genericExecute(p);
	}

}
