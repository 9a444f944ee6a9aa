/*
 * Runs the supplementary pre-authorization request entirely through genericExecute of
 * MicAbstractSolicitacaoCartaoTEF. This class supplies only the fixed operation code "GX".
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;

public class MicSolicitacaoPreAutorizacaoAdicional extends MicAbstractSolicitacaoCartaoTEF {

	public static final String CREDITO_REFERIDO = "CREDITO_REFERIDO";
	public static final String SUCCESS = "SUCCESS";
	public static final String ERROR = "ERROR";
	public static final String ERROR_TRANS_JA_EFETUADA = "ERROR_TRANS_JA_EFETUADA";
	
	@Override
	public String execute(Process process) throws ExcecaoApiAc {
		
		return genericExecute(process);

	}

	@Override
	protected String getCodigoTransacao(Process process) throws IllegalStateException {		
		// The operation type is not checked, so this method never throws.
		return "GX"; 
	}
	
	
	
}
