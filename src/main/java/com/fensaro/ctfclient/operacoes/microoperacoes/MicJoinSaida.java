/*
 * Routes on whether the context holds a server output: a null output returns SAIDA_NULL, anything
 * else SAIDA_NOT_NULL.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

/**
 * Sem resposta do servidor a solicitacao segue direto; com resposta, segue o fluxo do cartao.
 */
public class MicJoinSaida {
	public static final String SAIDA_NOT_NULL = "SAIDA_NOT_NULL";
	public static final String SAIDA_NULL = "SAIDA_NULL";

	public String execute(Process process) {
		return Contexto.getContexto().getSaidaApiTefC() == null ? SAIDA_NULL : SAIDA_NOT_NULL;
	}
}
