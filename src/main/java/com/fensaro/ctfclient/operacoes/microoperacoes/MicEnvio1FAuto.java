/*
 * Sends the 1F request with code 5U for OP_AUTO or 7I for OP_AUTO_CONSULTA_SALDO. It returns
 * UNECESSARY without sending when an output with return code 0 is already in the Contexto. After a
 * SUCESS result, checkProdutosSaida may replace the result.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.apitef.SaidaApiTefC;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicEnvio1FAuto extends MicAbstractEnvio1F {



	public String execute(Process process) throws ExcecaoApiAc {
    	if (Contexto.getContexto().getSaidaApiTefC() != null &&
    			Contexto.getContexto().getSaidaApiTefC().getRetorno() == 0) {
    		return "UNECESSARY";
    	}
	
    	String ret = super.genericExecute(process);    	
		SaidaApiTefC saidaApiTefC = Contexto.getContexto().getSaidaApiTefC();
		
		// Verifica os produtos retornados na saida
		if ("SUCESS".equals(ret) && saidaApiTefC != null) {			
			ret = checkProdutosSaida(ret);			
		}
		
    	// Carrega produtos do cartao de abastecimento disponiveis
    	if (saidaApiTefC != null && !saidaApiTefC.getListaProdutosConvenioCombustivel().isEmpty()) {
    		Contexto.getContexto().setListProdutosConvenioCombustivelDisponiveis(
    				saidaApiTefC.getListaProdutosConvenioCombustivel());
    	}		
		
    	return ret;
	}	

	
	protected String getCodigoTransacao(Process process) {
		if (OperationEnum.OP_AUTO.getDescription().equals(Contexto.getContexto()
				.getTipoOperacao())) {
			return "5U";
		} else if (OperationEnum.OP_AUTO_CONSULTA_SALDO.getDescription().equals(Contexto.getContexto()
				.getTipoOperacao())) {
			return "7I";
		}
		throw new IllegalStateException("Código da transação não encontrada");
	}

}
