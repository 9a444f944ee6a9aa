/*
 * Sends gift card consultation, top-up or activation requests through the inherited
 * genericExecute. The code is chosen by comparing the context's operation type with each
 * OperationEnum description in turn. Only those three types are accepted; any other throws
 * IllegalStateException.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicEnvio1FCartaoPresente extends MicAbstractEnvio1F
{
	private static final String RECARGA_CARTAO_PRESENTE = "E8";
	private static final String ATIVACAO_CARTAO_PRESENTE = "GC";
	private static final String CONSULTA_CARTAO_PRESENTE = "6B";
	
	@Override
	public String execute(Process process) throws ExcecaoApiAc
	{
		return super.genericExecute(process);
	}

	@Override
	protected String getCodigoTransacao(Process process)
	{
		// Consultation is checked first, then top-up, then activation, and the first matching
		// description wins.
		if (OperationEnum.OP_CONSULTA_CARTAO_PRESENTE.getDescription().equals(Contexto.getContexto().getTipoOperacao()))
		{
			return CONSULTA_CARTAO_PRESENTE;
		}
		else if (OperationEnum.OP_RECARGA_CARTAO_PRESENTE.getDescription().equals(Contexto.getContexto().getTipoOperacao()))
		{
			return RECARGA_CARTAO_PRESENTE;
		}
		else if (OperationEnum.OP_ATIVACAO_CARTAO_PRESENTE.getDescription().equals(Contexto.getContexto().getTipoOperacao()))
		{
			return ATIVACAO_CARTAO_PRESENTE;
		}

		throw new IllegalStateException("Código da transação não encontrada");
	}
}
