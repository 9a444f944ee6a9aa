package com.fensaro.ctfclient.operacoes.microoperacoes;

/**
 * 
 * Micro-Operação para verificar o produto a ser cancelado.
 * 
 */
public class MicVerificaProdutoCancelamento {

	
	public static final String SUCESS = "SUCESS";
	public static final String ERROR = "ERROR";
	
	public MicVerificaProdutoCancelamento() {
		
	}

	/**
	 * Always returns SUCESS without inspecting the process.
	 */
	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws Throwable {
			
		return SUCESS;
	}
}
