/*
 * Sends a loan or loan-simulation transaction through genericExecute, skipping it when the context
 * already has a response with return 0.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

/**
 * Executa a simulação ou a efetivação do empréstimo
 *
 */
public class MicEnvio1FEmprestimo extends MicAbstractEnvio1F {

	@Override
	public String execute(Process processo) throws ExcecaoApiAc {
		//Envia a transação, somente se NÃO possuir resposta com sucesso
		if ( Contexto.getContexto().getSaidaApiTefC() != null && Contexto.getContexto().getSaidaApiTefC().getRetorno() == 0 )
			return "UNECESSARY";
		
		return super.genericExecute(processo);
	}

	@Override
	protected String getCodigoTransacao(Process processo) {
		// The choice uses the numeric operation key rather than the type description. The
		// OP_EMPRESTIMO key gives "GP", the OP_SIMULACAO_EMPRESTIMO key gives "GO", and any other
		// key throws IllegalStateException.
		int operacao = Contexto.getContexto().getOperacao();
		
		if(OperationEnum.OP_EMPRESTIMO.getKey() == operacao)
			return "GP";
		
		if(OperationEnum.OP_SIMULACAO_EMPRESTIMO.getKey() == operacao)
			return "GO";
		
		
		throw new IllegalStateException("Código transação não encontrada!");
	}

}
