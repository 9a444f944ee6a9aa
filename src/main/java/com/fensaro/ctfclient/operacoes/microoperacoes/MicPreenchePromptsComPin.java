/*
 * Always returns SUCCESS without reading or changing anything, so the flow moves on to the
 * redemption request.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.operacoes.Process;

/**
 * Passo de roteamento do resgate BR Premmia depois da senha: a senha lida ja esta na entrada da
 * ApiTefC, e o fluxo segue para a solicitacao de resgate.
 */
public class MicPreenchePromptsComPin {
	public static final String SUCCESS = "SUCCESS";

	public String execute(Process process) {
		return SUCCESS;
	}
}
