/*
 * Sends the 1F request for the surprise-change and easy-change operations through the inherited
 * genericExecute, unless the context already holds a successful TEF result. Both operation types
 * map to the same transaction code, and any other operation type is rejected.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicEnvio1FTroco extends MicAbstractEnvio1F {

	@Override
	public String execute(Process operation) throws ExcecaoApiAc {
		
		// A return code of 0 means an earlier request already succeeded, so it is not sent again.
		if (Contexto.getContexto().getSaidaApiTefC() != null && Contexto.getContexto().getSaidaApiTefC().getRetorno() == 0) {
			return UNECESSARY;
			
		} else {
			return genericExecute(operation);	
		}
		
	}

	@Override
	protected String getCodigoTransacao(Process process) {
		if (OperationEnum.OP_TROCO_SURPRESA.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
			return "F9";
			
		} else if (OperationEnum.OP_TROCO_FACIL.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
			return "F9";
			
		} else {
			// Thrown for any operation type other than the two change operations.
			throw new IllegalStateException("Código da transação não encontrada");
		}
	}

}
