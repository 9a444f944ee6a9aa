/*
 * Sets the shared context plan to PARCELEMAIS on every call, replacing any stored plan, and always
 * returns SUCCESS.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.constantes.Plano;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicCapturaTipoFinanciamentoParceleMais
{
	public static final String SUCCESS = "SUCCESS";
	
	public String execute(Process process)
	{
		Contexto.getContexto().setPlano(Plano.PARCELEMAIS);
		return SUCCESS;
	}
}
