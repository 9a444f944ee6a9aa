/*
 * Sends the 1F request for credit or debit withdrawals and credit withdrawal simulation. It skips
 * the send when a successful response already exists.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.constantes.Cartao;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicEnvio1FSaque extends MicAbstractEnvio1F {

	@Override
	public String execute(Process p) throws ExcecaoApiAc {
				
		// A return code of 0 in an existing response means the request is not sent again.
		if (Contexto.getContexto().getSaidaApiTefC() != null && 
				Contexto.getContexto().getSaidaApiTefC().getRetorno() == 0 ){
			return "UNECESSARY";
		}else{
			return genericExecute(p);
		}
	}

	@Override
	protected String getCodigoTransacao(Process p) {
		// Credit withdrawal gives "3J" and debit gives "15", each only for a non-typed or typed
		// card. Simulation gives "3L" whatever the card mode.
		if (OperationEnum.OP_SAQUE_CREDITO.getDescription().equals(
				Contexto.getContexto().getTipoOperacao())) {
			// A card that is neither non-typed nor typed falls out of this branch to the exception
			// below.
			if (Contexto.getContexto().isCartaoNaoDigitado()
					|| Contexto.getContexto().getCartao() == Cartao.DIGITADO) {
				return "3J";
			}
		}else if (OperationEnum.OP_SAQUE_DEBITO.getDescription().equals(
				Contexto.getContexto().getTipoOperacao())){
			if (Contexto.getContexto().isCartaoNaoDigitado()
					|| Contexto.getContexto().getCartao() == Cartao.DIGITADO) {
				return "15";
			}
		} else if (OperationEnum.OP_SIMULACAO_SAQUE_CREDITO.getDescription().equals(
				Contexto.getContexto().getTipoOperacao())) {
			return "3L";
		}
		throw new IllegalStateException("Codigo transação não encontrada!");
	}
}
