/*
 * Sends the CDC consultation or the credit simulation through the inherited genericExecute. The
 * code is 5C or 4F depending on the context's operation type, and any other type throws
 * IllegalStateException.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicEnvio1FConsultaCDC extends MicAbstractEnvio1F
{
	@Override
	public String execute(Process process) throws ExcecaoApiAc
	{
		
		// When the context already holds output with return code 0, the step returns UNECESSARY
		// and does not send.
		if (Contexto.getContexto().getSaidaApiTefC() != null && Contexto.getContexto().getSaidaApiTefC().getRetorno() == 0)
        {
            return "UNECESSARY";
        }
		
		return genericExecute(process);
	}
	
	@Override
	protected String getCodigoTransacao(Process process)
	{
		if (OperationEnum.OP_CONSULTA_CDC_COM_PARC_AVISTA.getDescription().equals(Contexto.getContexto().getTipoOperacao()))
			return "5C";
		else if(OperationEnum.OP_SIMULACAO_CREDIARIO_DE_CREDITO.getDescription().equals(Contexto.getContexto().getTipoOperacao()))
			return "4F";
		else
			throw new IllegalStateException("Código transação não encontrada!");
	}
}
