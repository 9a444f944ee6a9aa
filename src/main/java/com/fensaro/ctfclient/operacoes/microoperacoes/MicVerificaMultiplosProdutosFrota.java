package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

/**
 * 
 * Micro-Operação para verificar se o parâmetro de captura de múltiplos produtos para Frota
 * esta habilitado.
 * 
 */
public class MicVerificaMultiplosProdutosFrota {

	public static final String SIM = "SIM";
	public static final String NAO = "NAO";
	
	public MicVerificaMultiplosProdutosFrota() {
		
	}

	/**
	 * Returns SIM when the API TEF output flags multiple product capture. The output is used with
	 * no null check, so it must be in the context.
	 */
	public String execute(com.fensaro.ctfclient.operacoes.Process process) throws ExcecaoApiAc {
		
		//Recupera a saida da api tef.
		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();
		
		//Verifica se esta habilitado.
		if(saidaApiTefC.isCapturaMultiplosProdutos()){
			return SIM;
		}
		else{
			return NAO;
		}
		
	}
}
