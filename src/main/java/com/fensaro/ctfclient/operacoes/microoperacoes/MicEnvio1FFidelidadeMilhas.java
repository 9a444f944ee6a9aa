/*
 * Sends a query, pricing or redemption operation through genericExecute on every call, with no
 * skip check for an earlier successful response. After the send, if no successful response came
 * back, it clears the CPF and transaction value from the shared request input.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

/**
 * Executa operações de milhas
 */
public class MicEnvio1FFidelidadeMilhas extends MicAbstractEnvio1F {
	
	/**
	 * Transaction codes returned by getCodigoTransacao, one for each of the three supported
	 * operation types.
	 */
	private static final String CONSULTA_FIDELIDADE_EM_MILHAS = "6Y";
	private static final String PRECIFICACAO_FIDELIDADE_EM_MILHAS = "6W";
	private static final String RESGATE_FIDELIDADE_EM_MILHAS = "6X";
	
	@Override
	public String execute(Process processo) throws ExcecaoApiAc {
		
		String resp = super.genericExecute(processo);
		
		//Remove os dados deixados na entrada API TEFC quando não houve resposta com sucesso
		if ( Contexto.getContexto().getSaidaApiTefC() == null || Contexto.getContexto().getSaidaApiTefC().getRetorno() != 0) {
			Contexto.getContexto().getEntradaApiTefC().setCpf(null);
			Contexto.getContexto().getEntradaApiTefC().setValorTransacao(null);
		}
		
		return resp;
	}
	
	@Override
	protected String getCodigoTransacao(Process processo) {
		
		// Each test reads the operation type afresh from the context. An unmatched or null type
		// ends in IllegalStateException.
		if(OperationEnum.OP_CONSULTA_FIDELIDADE_MILHAS.getDescription().equals(Contexto.getContexto().getTipoOperacao()))
			return CONSULTA_FIDELIDADE_EM_MILHAS;
		if(OperationEnum.OP_PRECIFICACAO_FIDELIDADE_EM_MILHAS.getDescription().equals(Contexto.getContexto().getTipoOperacao()))
			return PRECIFICACAO_FIDELIDADE_EM_MILHAS;
		if(OperationEnum.OP_RESGATE_FIDELIDADE_EM_MILHAS.getDescription().equals(Contexto.getContexto().getTipoOperacao()))
			return RESGATE_FIDELIDADE_EM_MILHAS;
		
		throw new IllegalStateException("Codigo da transação não encotrada");
	}
	
	

}
