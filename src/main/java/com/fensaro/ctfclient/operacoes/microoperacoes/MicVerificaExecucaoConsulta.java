/*
 * Returns IS_SEARCH only when an integration input exists and its isConsulta is true; a missing
 * input yields IS_NOT_SEARCH.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicVerificaExecucaoConsulta {
	
	public static final String IS_SEARCH = "IS_SEARCH";
	public static final String IS_NOT_SEARCH = "IS_NOT_SEARCH";
	
	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoApiAc{
		if (Contexto.getContexto().getEntradaIntegracao() != null && Contexto.getContexto().getEntradaIntegracao().isConsulta()) {
			return IS_SEARCH;
		} else {
			return IS_NOT_SEARCH;
		}
	}
	
}
