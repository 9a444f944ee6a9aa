/*
 * Copies the transaction value sent by the integration into the ApiTefC request held in the
 * context, so later steps read the value from there.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.servicos.EntradaCTFClientCtrl;
/**
 * Toma o valor da transacao enviado pela integracao, quando houver.
 */
public class MicLeituraValorIntegracao {
	public static final String SUCCESS = "SUCCESS";
	public static final String UNECESSARY = "UNECESSARY";

	public String execute(Process process) {
		EntradaCTFClientCtrl entrada = Contexto.getContexto().getEntradaIntegracao();
		// No integration input, or input without a value, leaves the request untouched.
		if (entrada == null || entrada.getValorTransacao() == null) {
			return UNECESSARY;
		}
		Contexto.getContexto().getEntradaApiTefC().setValorTransacao(entrada.getValorTransacao());
		return SUCCESS;
	}
}
