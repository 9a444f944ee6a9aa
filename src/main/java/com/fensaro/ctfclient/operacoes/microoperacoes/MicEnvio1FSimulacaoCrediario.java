/*
 * Sends the 1F request with code "3X" for a credit installment simulation, unless a successful
 * response is already in the context.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicEnvio1FSimulacaoCrediario extends MicAbstractEnvio1F {

	@Override
	public String execute(Process p) throws ExcecaoApiAc {

		SaidaApiTefC sTfc = Contexto.getContexto().getSaidaApiTefC();
		// Any other operation type in getCodigoTransacao throws IllegalStateException, so this
		// class is meant only for that simulation.
		if( sTfc != null && sTfc.getRetorno() == 0 ){
			return "UNECESSARY";
		}else{
			return  genericExecute(p);
		}
	}

	@Override
	protected String getCodigoTransacao(Process p) {
		
		if( OperationEnum.OP_SIMULACAO_CREDIARIO_DE_CREDITO.getDescription().equals(Contexto.getContexto()
				.getTipoOperacao())) {
			return "3X";
		}else {
			throw new IllegalStateException("Código da transação não encontrado!");
		}
	}
}
