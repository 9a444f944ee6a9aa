/*
 * Sends the credit or debit withdrawal consultation. It skips sending and returns UNECESSARY when
 * the context already holds output with return code 0. getCodigoTransacao returns 3H for credit
 * and 30 for debit, and only when the card is in a recognised entry state.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.constantes.Cartao;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicEnvio1FConsultaSaldo extends MicAbstractEnvio1F
{
	@Override
	public String execute(Process process) throws ExcecaoApiAc
	{
		if (Contexto.getContexto().getSaidaApiTefC() != null && Contexto.getContexto().getSaidaApiTefC().getRetorno() == 0)
		{
			return "UNECESSARY";
		}

		return genericExecute(process);
	}

	@Override
	protected String getCodigoTransacao(Process process)
	{
		// checkCartao is part of each condition, so a matching type with an unrecognised card
		// state still throws below.
		if (OperationEnum.OP_CONSULTA_SAQUE_CREDITO.getDescription().equals(Contexto.getContexto().getTipoOperacao()) && checkCartao())
		{
			return "3H";
		}
		else if (OperationEnum.OP_CONSULTA_SAQUE_DEBITO.getDescription().equals(Contexto.getContexto().getTipoOperacao()) && checkCartao())
		{
			return "30";
		}

		throw new IllegalStateException("Código transação não encontrada!");
	}

	private boolean checkCartao()
	{
		// True for a typed card or any state the context reports as not typed; a card state that
		// is neither fails the check.
		return Contexto.getContexto().getCartao() == Cartao.DIGITADO || Contexto.getContexto().isCartaoNaoDigitado();
	}
}
