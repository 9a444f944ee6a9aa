/*
 * Captures a CPF only when the API response's raw capture indicator is exactly "1", and then
 * delegates to a new MicCapturaCpfBypass. Any other value, or null, returns UNECESSARY.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicCapturaCpfPadraoFalse {

	public static final String BYPASS = "BYPASS";
	public static final String INVALID_CPF = "INVALID_CPF";
	public static final String INVALID_CPF_AC = "INVALID_CPF_AC";
	public static final String FILLED = "FILLED";
	public static final String UNECESSARY = "UNECESSARY";
	public static final String SUCCESS = "SUCCESS";
	public static final String USER_CANCEL = "USER_CANCEL";

	public String execute(Process process) throws ExcecaoNaoLocal {

		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();
		String indicadorCaptura = saidaApiTefC.getCapturaCpfRaw();

		// Any value other than "1", including null, means no capture. A new bypass instance is
		// built on each call, so the bypass flag is set on that instance only.
		if ((indicadorCaptura == null) || (!indicadorCaptura.equals("1"))) {
			return UNECESSARY;
		}
		else {
			return new MicCapturaCpfBypass().execute(process);
		}
	}

}
