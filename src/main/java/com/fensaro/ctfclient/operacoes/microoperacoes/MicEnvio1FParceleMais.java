/*
 * Sends the OP_PARCELE_MAIS operation with code "5G" through genericExecute. It skips the send
 * when the context already holds a response with return 0.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

/**
 * Executa a operação do Parcele+
 * 
 */
public class MicEnvio1FParceleMais extends MicAbstractEnvio1F {

	private static final String CODIGO_TRANSACAO_PARCELE_MAIS = "5G";

	@Override
	public String execute(Process processo) throws ExcecaoApiAc {
		//Envia a transação, somente se NÃO possuir resposta com sucesso
		if ( Contexto.getContexto().getSaidaApiTefC() != null && Contexto.getContexto().getSaidaApiTefC().getRetorno() == 0 )
			return "UNECESSARY";
		
		return super.genericExecute(processo);
	}

	@Override
	protected String getCodigoTransacao(Process processo) {
		// equals is called on the context's type, so a null type raises NullPointerException
		// rather than the IllegalStateException below. Any other non-matching type throws
		// IllegalStateException.
		if (Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_PARCELE_MAIS.getDescription()))
			return CODIGO_TRANSACAO_PARCELE_MAIS;
		
		throw new IllegalStateException("Código da transação não encontrada");
	}

}
