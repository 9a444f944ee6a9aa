/*
 * Sends the 1F request for the digital prepaid card query and the digital prepaid card operation.
 * The send is skipped when an earlier successful response exists and the request already holds
 * both an authorizer code and a digital prepaid card.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicEnvio1FPrepagoDigital extends MicAbstractEnvio1F {

	@Override
	public String execute(Process p) throws ExcecaoApiAc {
		EntradaApiTefC eTefC = Contexto.getContexto().getEntradaApiTefC();
		// All four conditions must hold to skip. A zero return alone is not enough if either
		// request field is still null.
		if (Contexto.getContexto().getSaidaApiTefC() != null && 
				Contexto.getContexto().getSaidaApiTefC().getRetorno() == 0  && 
				eTefC.getCodigoAutorizadora() != null &&
				eTefC.getCartaoPrepagoDigital() != null) {
			return "UNECESSARY";
		}else {
			return genericExecute(p);
		}
	}

	@Override
	protected String getCodigoTransacao(Process p) {
		// The operation type is dereferenced directly, so a null type throws NullPointerException
		// here rather than the IllegalStateException below.
		final String tipoOperacao = Contexto.getContexto().getTipoOperacao();
		
		if( tipoOperacao.equals(OperationEnum.OP_CONSULTA_CARTAO_PREPAGO_DIGITAL.getDescription()) ){
			return "GK";
		}else if( tipoOperacao.equals(OperationEnum.OP_CARTAO_PREPAGO_DIGITAL.getDescription()) ) {
			return "GL";
		}
				
		throw new IllegalStateException("Código da transação não encontrada");
	}
}
