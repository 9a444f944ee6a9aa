/*
 * Runs the generic consulta exchange of MicAbstractEnvioConsulta as a communication test,
 * supplying operation code 5N and transaction code 00 through the two overridden hooks.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

/**
 * Fazer teste de comunicação
 * 
 */
public class MicTesteComunicacao extends MicAbstractEnvioConsulta {

	private static final String CODIGO_OPERACAO = "5N";
	private static final String CODIGO_TRANSACAO = "00";

	/**
	 * @throws ExcecaoApiAc
	 */
	@Override
	public String execute(Process process) throws ExcecaoApiAc {
		String retorno = genericExecute(process);
		// The copy is made after genericExecute returns, so the TefC output slot holds whatever
		// consulta output that call left in the context.
		Contexto.getContexto().setSaidaApiTefC(Contexto.getContexto().getSaidaConsulta());
		return retorno;
	}

	/**
	 * 
	 * Retorna o código de operação
	 * 
	 */
	@Override
	protected String getOperacao() {
		return CODIGO_OPERACAO;
	}

	/**
	 * 
	 * Retorna o código de transação
	 * 
	 */
	@Override
	protected String getCodigoTransacao(Process process) {
		return CODIGO_TRANSACAO;
	}
}
