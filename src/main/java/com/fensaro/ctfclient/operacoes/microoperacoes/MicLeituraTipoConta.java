/*
 * execute ignores the process it receives and returns ERROR on every call. None of the other
 * declared results is produced by this code.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;

public class MicLeituraTipoConta {
	public static final String	FILLED			= "FILLED";
	public static final String	SUCESS_CONVENIO	= "SUCESS_CONVENIO";
	public static final String	SUCESS_TITULO	= "SUCESS_TITULO";

	public static final String	USERCANCEL		= "USERCANCEL";
	public static final String	ERROR			= "ERROR";

	public String execute(com.fensaro.ctfclient.operacoes.Process processo) throws ExcecaoNaoLocal {
		return ERROR;
	}
}
