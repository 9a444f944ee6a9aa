package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoNaoLocal;
import com.fensaro.ctfclient.operacoes.Process;

/**
 * Microoperação para exibição dos dados de Pagamento de Contas
 *
 */
public class MicExibeDadosPagamentoContas {
 
	public static final String CONTINUE_READING = "CONTINUE_READING";
	public static final String FINISH_PAYMENT = "FINISH_PAYMENT";
	public static final String USER_CANCEL = "USER_CANCEL";
	
	/**
	 * Método principal da microoperação.
	 */
	public String execute(Process process) throws ExcecaoNaoLocal {
		// Returns null in every case rather than one of the constants above.
		return null;
	}
}
