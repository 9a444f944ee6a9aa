package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

/**
 * Executa o desconto de produtos promocionais
 */
public class MicEnvio1FDescontoProdutosPromocionais extends MicAbstractEnvio1F {

	/**
	 * A null response or a nonzero return code lets the send go ahead. Return code 0 skips it.
	 */
	@Override
	public String execute(Process processo) throws ExcecaoApiAc {
		//Envia a transação, somente se NÃO possuir resposta com sucesso
		if ( Contexto.getContexto().getSaidaApiTefC() != null && Contexto.getContexto().getSaidaApiTefC().getRetorno() == 0 )
			return "UNECESSARY";
		
		return super.genericExecute(processo);
	}

	@Override
	protected String getCodigoTransacao(Process processo) {
		// Fixed code. No operation type check is made.
		return "AG";
	}

}
