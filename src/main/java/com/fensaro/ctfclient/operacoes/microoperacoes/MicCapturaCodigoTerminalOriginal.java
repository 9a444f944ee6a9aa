/*
 * Copies the original terminal code from the integration input to the ApiTef input, but only when
 * the integration flags it and supplies a value.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;

/**
 * Toma da integracao o codigo do terminal original da transacao a confirmar ou desfazer pelo NSU
 * CTF. Sem codigo informado, a solicitacao segue em branco.
 */
public class MicCapturaCodigoTerminalOriginal {
	public static final String SUCCESS = "SUCCESS";
	public static final String SUCCESS_BLANK = "SUCCESS_BLANK";
	public static final String ERROR_AC = "ERROR_AC";

	public String execute(Process process) {
		EntradaCTFClientCtrl entrada = Contexto.getContexto().getEntradaIntegracao();
		// A null input, an unset flag or a null code each return SUCCESS_BLANK and leave the
		// ApiTef input unchanged.
		if (entrada == null || !entrada.isCodigoTerminalOriginalCtrl() || entrada.getCodigoTerminalOriginal() == null) {
			return SUCCESS_BLANK;
		}
		Contexto.getContexto().getEntradaApiTefC().setCodigoTerminalOriginal(entrada.getCodigoTerminalOriginal());
		return SUCCESS;
	}
}
