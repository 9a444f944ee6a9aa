/*
 * Sends a debit transaction through the inherited genericExecute unless the shared context already
 * holds a successful response. It supplies transaction code "10" only when the context describes a
 * debit operation with a typed or non-typed card.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.constantes.Cartao;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;
import com.fensaro.ctfclient.operacoes.contexto.ContextoCTFClient;

/**
 * Dispara uma operação de débito
 */
public class MicEnvio1FDebito extends MicAbstractEnvio1F {
	
	@Override
	public String execute(Process processo) throws ExcecaoApiAc {
		// Envia a transação, somente se NÃO possuir resposta com sucesso
		if ( Contexto.getContexto().getSaidaApiTefC() != null && Contexto.getContexto().getSaidaApiTefC().getRetorno() == 0 ) {
			return "UNECESSARY";
		}
		
		return super.genericExecute(processo); 
	}
	
	@Override
	protected String getCodigoTransacao(Process processo) {
		ContextoCTFClient contexto = Contexto.getContexto();
		// Both conditions must hold: the operation type must equal the OP_DEBITO description, and
		// the card must be DIGITADO or flagged as not typed. A null type or any other card
		// combination throws instead of returning a code.
		if ( !OperationEnum.OP_DEBITO.getDescription().equals(contexto.getTipoOperacao())
				|| !(contexto.getCartao() == Cartao.DIGITADO
				|| contexto.isCartaoNaoDigitado())) {
			throw new IllegalStateException("Código transação não encontrada!"); 
		}
		
		return "10";
	}

}
