/*
 * Clears the peripherals' display and always returns SUCCESS. It captures nothing, and its
 * USER_CANCEL and FILLED constants are never returned.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;

public class MicCapturaTipoTaxaDetran
{
	public static final String	SUCCESS							= "SUCCESS";
	public static final String	USER_CANCEL						= "USER_CANCEL";
	public static final String	FILLED							= "FILLED";
	
	public String execute(final com.fensaro.ctfclient.operacoes.Process processo) throws ExcecaoNaoLocal
	{
		processo.getPerifericos().limpaDisplay();
		return SUCCESS;
	}
}
