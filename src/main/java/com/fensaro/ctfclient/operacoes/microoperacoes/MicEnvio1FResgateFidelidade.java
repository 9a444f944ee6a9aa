/*
 * Sends the 1F request with code "3T" for a loyalty redemption, returning "UNECESSARY" without
 * sending when a successful response is already in the context.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicEnvio1FResgateFidelidade extends MicAbstractEnvio1F {

	@Override
	public String execute(Process p) throws ExcecaoApiAc {
		// A null response or a nonzero return leads to a new send.
		if( Contexto.getContexto().getSaidaApiTefC() != null && 
				Contexto.getContexto().getSaidaApiTefC().getRetorno() == 0 ){
			return "UNECESSARY";
		}else{
			return genericExecute(p);
		}
	}

	@Override
	protected String getCodigoTransacao(Process p) {
		if (OperationEnum.OP_RESGATE_FIDELIDADE.getDescription().equals(
				Contexto.getContexto().getTipoOperacao())) {
			return "3T";
		}
		throw new IllegalStateException("Código transação não encontrada!");
	}
		
}
