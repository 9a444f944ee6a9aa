/*
 * Always answers SUCESS without reading the process or changing the shared context.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.operacoes.Process;

public class MicSucessoImpressao
{
	public final String MSG_IMPRESSAO = "IMPRESSAO OK";
	public final String MSG_REIMPRESSAO = "REIMPRESSAO OK";
	
	public static final String SUCESS = "SUCESS";
	
	public String execute(Process process) throws ExcecaoNaoLocal
	{
		return SUCESS;
	}
}
