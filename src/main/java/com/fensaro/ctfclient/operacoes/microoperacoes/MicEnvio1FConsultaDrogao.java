/*
 * Sends one of three consultation or payment requests through the inherited genericExecute.
 * getCodigoTransacao compares the context's operation type with three OperationEnum descriptions
 * in order. It returns 3R for the card consultation, 3S for the CPF consultation and 3T for the
 * payment, and throws IllegalStateException for anything else.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicEnvio1FConsultaDrogao extends MicAbstractEnvio1F
{

	@Override
	public String execute(Process process) throws ExcecaoApiAc
	{
		return super.genericExecute(process);
	}
	
	@Override
	protected String getCodigoTransacao(Process process) 
	{
		if (OperationEnum.OP_CONSULTA_DROGAO_COM_CARTAO.getDescription().equals(Contexto.getContexto().getTipoOperacao()))
		{
			return "3R";
		}
		else if (OperationEnum.OP_CONSULTA_DROGAO_COM_CPF.getDescription().equals(Contexto.getContexto().getTipoOperacao()))
		{
			return "3S";
		}
		else if (OperationEnum.OP_PAGAMENTO_EMS_DROGAO.getDescription().equals(Contexto.getContexto().getTipoOperacao()))
		{
			return "3T";
		}
		
		throw new IllegalStateException("Código da transação não encontrada");
	}
}
