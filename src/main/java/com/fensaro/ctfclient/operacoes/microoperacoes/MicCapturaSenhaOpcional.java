/*
 * Decides, without prompting, whether the password must be asked. It returns NOTREQUIRED only when
 * a non-blank CVV2 was captured and the API output exists and allows an optional password. Every
 * other case gives REQUIRED.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicCapturaSenhaOpcional {

	public final static String NOTREQUIRED = "NOTREQUIRED";
	public final static String REQUIRED  = "REQUIRED";

	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoApiAc {
	
		EntradaApiTefC entrada = Contexto.getContexto().getEntradaApiTefC();
		SaidaApiTefC saida = Contexto.getContexto().getSaidaApiTefC();

		// A CVV2 of only spaces trims to empty and gives REQUIRED. So does a missing API output.
		if (entrada.getCvv2() != null 
		&& entrada.getCvv2().trim().length() > 0
		&& saida != null 
		&& saida.isPedeSenhaOpcional()) {
			return NOTREQUIRED;
		}
		return REQUIRED;
	}
}
