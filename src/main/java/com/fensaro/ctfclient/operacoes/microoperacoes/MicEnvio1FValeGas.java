/*
 * Sends the 1F query for buying a gas voucher through the inherited genericExecute. It is skipped
 * only when a prior successful result exists and the TEF input already carries both the authorizer
 * code and the gas voucher product.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicEnvio1FValeGas extends MicAbstractEnvio1F {
	
	private static final String CONSULTA_COMPRA_VALE_GAS = "4U";

	@Override
	public String execute(Process operation) throws ExcecaoApiAc {
		
		EntradaApiTefC entradaApiTefC = Contexto.getContexto().getEntradaApiTefC();
		
		// All four conditions must hold to skip; for example, a successful result with no product
		// chosen still sends the request.
		if (Contexto.getContexto().getSaidaApiTefC() != null && Contexto.getContexto().getSaidaApiTefC().getRetorno() == 0
				&& entradaApiTefC.getCodigoAutorizadora() != null && entradaApiTefC.getProdutoValeGas() != null ) {			
			
			return UNECESSARY;
		}
		return genericExecute(operation);
	}

	@Override
	protected String getCodigoTransacao(Process operation) {
		// Only the gas voucher purchase operation has a transaction code here; any other type
		// throws.
		if(!Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_COMPRA_VALE_GAS.getDescription())) {
			throw new IllegalStateException("Código da transação não encontrada");
		}
		return CONSULTA_COMPRA_VALE_GAS;
	}
}
