/*
 * Sends a card deposit with the fixed transaction code "GN" through genericExecute. It skips the
 * send and returns "UNECESSARY" when the context already holds a response whose return is 0.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicEnvio1FDepositoCartao extends MicAbstractEnvio1F{

	@Override
	public String execute(Process processo) throws ExcecaoApiAc {
		//Envia a transação, somente se NÃO possuir resposta com sucesso
		if ( Contexto.getContexto().getSaidaApiTefC() != null && Contexto.getContexto().getSaidaApiTefC().getRetorno() == 0 )
			return "UNECESSARY";
		
		return genericExecute(processo);
	}

	@Override
	protected String getCodigoTransacao(Process processo) {
		return "GN";
	}

}
