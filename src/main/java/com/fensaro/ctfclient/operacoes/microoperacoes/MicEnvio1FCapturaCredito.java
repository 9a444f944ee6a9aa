/*
 * Sends the credit capture request through the inherited genericExecute. getCodigoTransacao
 * returns GD only when the context's operation type matches the OP_CAPTURA_CREDITO description,
 * and throws IllegalStateException otherwise.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicEnvio1FCapturaCredito extends MicAbstractEnvio1F
{
	@Override
	public String execute(Process process) throws ExcecaoApiAc
	{
		return super.genericExecute(process);
	}
	
	@Override
	protected String getCodigoTransacao(Process process) 
	{
		if (OperationEnum.OP_CAPTURA_CREDITO.getDescription().equals(Contexto.getContexto().getTipoOperacao()))
		{
			return "GD";
		}
		
		throw new IllegalStateException("Código da transação não encontrada");
	}
}
