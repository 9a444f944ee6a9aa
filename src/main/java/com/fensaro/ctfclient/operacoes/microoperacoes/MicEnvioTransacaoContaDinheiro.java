/*
 * Holds the result strings for a cash-account send step. getCodigoTransacao and execute both
 * return null without reading the Process, so no request is made.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;

public class MicEnvioTransacaoContaDinheiro {
	
	public static final String SUCESS = "SUCESS";
	public static final String ERROR = "ERROR";
	public static final String ERROR_TRANS_JA_EFETUADA = "ERROR_TRANS_JA_EFETUADA";
		
	protected String getCodigoTransacao(Process pProcess) throws IllegalStateException {
		return null;
	}
	
	public String execute(Process pProcess) throws ExcecaoApiAc {
		return null;
	}
	
}
