/*
 * Turns an error code of -1 in the shared Contexto into 0, leaves any other code alone, and always
 * reports SUCESS.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicForcaRemoveCard {
	
	public static final String SUCESS = "SUCESS";
	
	public String execute(Process operacaoPrincipal) {
		if (Contexto.getContexto().getErrorCode() == -1) {
			Contexto.getContexto().setErrorCode(0);
		}
		return SUCESS;
	}

}
