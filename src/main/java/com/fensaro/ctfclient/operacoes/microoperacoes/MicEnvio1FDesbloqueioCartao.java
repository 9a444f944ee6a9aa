/*
 * Sends a card-unlock request through genericExecute on every call, with no check for an earlier
 * successful response.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

/**
 * Dispara a sequência de desbloqueio do cartão
 */
public class MicEnvio1FDesbloqueioCartao extends MicAbstractEnvio1F {

	@Override
	public String execute(Process processo) throws ExcecaoApiAc {
		return super.genericExecute(processo);
	}

	@Override
	protected String getCodigoTransacao(Process processo) {
		// Code "5V" is returned only when the context's operation type equals the
		// OP_DESBLOQUEIO_CARTAO description. Any other type, including null, throws
		// IllegalStateException.
		if(OperationEnum.OP_DESBLOQUEIO_CARTAO.getDescription().equals(Contexto.getContexto().getTipoOperacao()))
			return "5V";
		
		throw new IllegalStateException("Código transação não encontrada!");
	}

}
