/*
 * Sends the 1F request with code "3R" for a prepaid card top-up, unless a successful response is
 * already in the context.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicEnvio1FRecargaCartaoPrePago extends MicAbstractEnvio1F {

	@Override
	public String execute(Process p) throws ExcecaoApiAc {
		// A response with return code 0 means the exchange already succeeded, so "UNECESSARY" is
		// returned and nothing is sent. A null response or a nonzero return sends again.
		if( Contexto.getContexto().getSaidaApiTefC() != null && 
				Contexto.getContexto().getSaidaApiTefC().getRetorno() == 0 ){
			return "UNECESSARY";
		}else{
			return genericExecute(p);
		}
	}

	@Override
	protected String getCodigoTransacao(Process p) {
		if (OperationEnum.OP_RECARGA_CARTAO_PREPAGO.getDescription().equals(
				Contexto.getContexto().getTipoOperacao())) {
			return "3R";
		}
		throw new IllegalStateException("Código transação não encontrada!");
	}
}
