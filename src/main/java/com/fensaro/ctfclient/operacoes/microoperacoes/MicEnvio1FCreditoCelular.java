package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicEnvio1FCreditoCelular extends MicAbstractEnvio1F {
	/**
	 * Realiza o envio 1F para iniciar o crédito de celular
	 * 
	 * @param processo - operação atual
	 * @return String - retorno da micro operacao 1F
	 * @throws ExcecaoApiAc 
	 */
	@Override
	public String execute(Process processo) throws ExcecaoApiAc {
		return super.genericExecute(processo);
	}
	
	/**
	 * Retorna o código de transação correto para a operação
	 * 
	 * @return dados do cod da transacao
	 */
	@Override
	protected String getCodigoTransacao(Process processo) {
		// Only OP_CREDITO_CELULAR_AVISTA maps, to 4J. A null operation type throws
		// NullPointerException, because equals is called on it.
		if(Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_CREDITO_CELULAR_AVISTA.getDescription()))
			return "4J";
		else
			throw new IllegalStateException("Código da transação não encontrada");
	}
}
