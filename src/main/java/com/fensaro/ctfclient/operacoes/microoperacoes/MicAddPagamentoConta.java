package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.operacoes.Process;

/**
 * Micro operacao de adicao de pagamento de conta; sempre retorna sucesso.
 *
 *
 */

public class MicAddPagamentoConta {

	/** retorno de sucesso da micro operacao. */
	public static final String SUCESS = "SUCESS";

	/**
	 * Metodo que assume a operacao desta micro operacao.
	 *
	 */
	public String execute(Process process) {
		// No state is read or changed; the step only lets the flow continue.
		return SUCESS;
	}
}
