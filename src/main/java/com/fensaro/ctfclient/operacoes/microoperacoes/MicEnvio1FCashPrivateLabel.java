/*
 * Sends the private-label cash request or its consultation through the inherited genericExecute.
 * getCodigoTransacao returns DD for the revolving-or-installment cash operation and DE for the
 * consultation. It throws IllegalStateException for any other operation type in the context.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicEnvio1FCashPrivateLabel extends MicAbstractEnvio1F 
{
	private static final String TRANSACAO_CASH_FININVEST = "DD";
	private static final String TRANSACAO_CONSULTA_CASH_FININVEST = "DE";

	@Override
	public String execute(Process process) throws ExcecaoApiAc
	{
		return super.genericExecute(process);
	}
	
	@Override
	protected String getCodigoTransacao(Process process) 
	{
		if (OperationEnum.OP_CASH_PRIVATE_LABEL_ROTATIVO_OU_PARC.getDescription().equals(Contexto.getContexto().getTipoOperacao()))
		{
			return TRANSACAO_CASH_FININVEST;
		}
		else if (OperationEnum.OP_CONSULTA_CASH_PRIVATE_LABEL.getDescription().equals(Contexto.getContexto().getTipoOperacao()))
		{
			return TRANSACAO_CONSULTA_CASH_FININVEST;
		}
		
		// A null operation type also ends here, because equals is called on the enum description
		// rather than on the context value.
		throw new IllegalStateException("Código transação não encontrada!");
	}
}
