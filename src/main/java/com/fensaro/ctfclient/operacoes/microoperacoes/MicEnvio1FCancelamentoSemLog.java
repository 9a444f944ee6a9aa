/*
 * Sends the cancellation-without-log request with the fixed code 2W. If the earlier output lists
 * exactly one product, it returns UNECESSARY without sending.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicEnvio1FCancelamentoSemLog extends MicAbstractEnvio1F {

	@Override
	public String execute(Process process) throws ExcecaoApiAc {
		// getSaidaApiTefC is read without a null check, so this step expects earlier output in the
		// context.
		if (Contexto.getContexto().getSaidaApiTefC().getProdutos() != null && Contexto.getContexto().getSaidaApiTefC().getProdutos().length == 1) {
			return "UNECESSARY";
		}
		return genericExecute(process);
	}

	@Override
	protected String getCodigoTransacao(Process process) {
		return "2W";
	}
}
