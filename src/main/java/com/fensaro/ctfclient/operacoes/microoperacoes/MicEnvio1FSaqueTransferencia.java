/*
 * Sends the 1F request for a credit withdrawal with transfer, code "3K", or its simulation, code
 * "3M". It skips the send when a successful response is already in the context.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicEnvio1FSaqueTransferencia extends MicAbstractEnvio1F {

	@Override
	public String execute(Process p) throws ExcecaoApiAc {
		// A null response or a nonzero return sends again; return code 0 returns "UNECESSARY".
		if( Contexto.getContexto().getSaidaApiTefC() != null &&
				Contexto.getContexto().getSaidaApiTefC().getRetorno() == 0 ){
			return "UNECESSARY";
		}else{
			return genericExecute(p);
		}	
		
	}

	@Override
	protected String getCodigoTransacao(Process p) {
		if (OperationEnum.OP_SAQUE_TRANSFERENCIA_CREDITO.getDescription().equals(
				Contexto.getContexto().getTipoOperacao())) {
			return "3K";
		} else if (OperationEnum.OP_SIMULACAO_SAQUE_TRANSFERENCIA_CREDITO.getDescription()
				.equals(Contexto.getContexto().getTipoOperacao())) {
			return "3M";
		}
		throw new IllegalStateException("Código da transação não encontrada");
	}
}
