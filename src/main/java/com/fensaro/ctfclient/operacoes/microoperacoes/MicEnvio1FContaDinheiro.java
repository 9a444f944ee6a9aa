package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicEnvio1FContaDinheiro extends MicAbstractEnvio1F {
	
	/**
	 * Realiza o envio 1F para iniciar o contas a dinheiro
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
		// OP_CONTA_DINHEIRO_TITULO sends E6 and OP_CONTA_DINHEIRO_CONVENIO sends E7. Any other
		// operation type throws. A null operation type fails earlier with NullPointerException,
		// because equals is called on it.
		if (Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_CONTA_DINHEIRO_TITULO.getDescription()))
			return "E6";
		
		if (Contexto.getContexto().getTipoOperacao().equals(OperationEnum.OP_CONTA_DINHEIRO_CONVENIO.getDescription()))
			return "E7";

		throw new IllegalStateException("Código transação não encontrada!");
	}
}
