/*
 * Runs the cancellation send step. It may return early, sets a due date for multi-terminal
 * integrations, calls the inherited genericExecute, and then maps the result to outcomes the flow
 * can branch on. All state is read from and written to the shared context returned by
 * Contexto.getContexto(). The due date is placed on the request before genericExecute runs.
 * getCodigoTransacao picks the code from the context's operation type.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

import java.util.Calendar;
import java.util.Date;

public class MicEnvio1FCancelamento extends MicAbstractEnvio1F
{
	/**
	 * Returned without sending when output already exists and the context marks the transaction as
	 * without log.
	 */
	public static final String MENU_DINAMICO_1F = "MENU_DINAMICO_1F";
	public static final String SUCESS_CARD = "SUCESS_CARD";
	public static final String SUCESS_NOT_CARD = "SUCESS_NOT_CARD";

	@Override
	public String execute(Process process) throws ExcecaoApiAc
	{
		if(Contexto.getContexto().getSaidaApiTefC() != null && Contexto.getContexto().isTransacaoSemLog()) return MicEnvio1FCancelamento.MENU_DINAMICO_1F;

		setDataVencimentoParaMultiterminal();

		String retorno = genericExecute(process);
		if(retorno.equals("SUCESS"))
		{
			// A success result is split by whether a card is in the context.
			if(Contexto.getContexto().getCartao() != null)
			{
				return SUCESS_CARD;
			}
			else
			{
				return SUCESS_NOT_CARD;
			}
		}
		else if(retorno.equals("REFAZER_LEITURA_CARTAO"))
		{
			// Before handing back REFAZER_LEITURA_CARTAO, records the returned transaction code in
			// the context as the original transaction code.
			Contexto.getContexto().setCodigoTransacaoOriginal(getCodigoTransacaoRetorno());
			return retorno;
		}
		return retorno;
	}

	private void setDataVencimentoParaMultiterminal()
	{
		if(Contexto.getContexto().getEntradaIntegracao() != null && Contexto.getContexto().getEntradaIntegracao().isMultiTerminal())
		{
			// Yields day 1 of tomorrow's month, keeping the current time of day. On 15 March,
			// adding a day gives 16 March and setting day 1 gives 1 March. On 31 March it gives 1
			// April, then 1 April.
			Calendar calendario = Calendar.getInstance();
			calendario.setTime(new Date());
			calendario.add(Calendar.DAY_OF_MONTH, 1);
			calendario.set(Calendar.DAY_OF_MONTH, 1);
			Contexto.getContexto().getEntradaApiTefC().setDataVencimento(calendario.getTime());
		}
	}

	@Override
	protected String getCodigoTransacao(Process process)
	{
		// Matches by operation description string. Any other type, including a null one, throws
		// IllegalStateException.
		if(OperationEnum.OP_CANCELAMENTO_GENERICO.getDescription().equals(Contexto.getContexto().getTipoOperacao()))
		{
			return "31";
		}
		else if(OperationEnum.OP_CANCELAMENTO_PRE_AUT.getDescription().equals(Contexto.getContexto().getTipoOperacao()))
		{
			return "3G";
		}
		else throw new IllegalStateException("Codigo transação não encontrada!");
	}
}
