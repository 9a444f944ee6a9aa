package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicEnvio1FCreditoCombustivel extends MicAbstractEnvio1F {
	
	/**
	 * Realiza o envio 1F para iniciar o resgate fácil
	 * 
	 * @param processo - operação atual
	 * @return String - retorno da micro operacao 1F
	 * @throws ExcecaoApiAc 
	 */
	@Override
	public String execute(Process processo) throws ExcecaoApiAc {
		// A successful output already in the context (retorno 0) skips the send.
		if(Contexto.getContexto().getSaidaApiTefC() != null && Contexto.getContexto().getSaidaApiTefC().getRetorno() == 0) 
			return "UNECESSARY";
		else 
			return super.genericExecute(processo);
	}
	
	/**
	 * Retorna o código de transação correto para a operação
	 * 
	 * @return dados do cod da transacao
	 */
	@Override
	protected String getCodigoTransacao(Process processo) {
		// Constants first, so a null operation type reaches the exception and not a
		// NullPointerException.
		if(OperationEnum.OP_RESGATE_FACIL.getDescription().equals(Contexto.getContexto().getTipoOperacao()))
			return "6T";
		else if(OperationEnum.OP_RESGATE_FACIL_EXTRATO.getDescription().equals(Contexto.getContexto().getTipoOperacao()))
			return "6U";
		else
			throw new IllegalStateException("Código de transação não encontrada.");
	}
}
