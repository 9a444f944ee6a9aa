/*
 * Sends the pre-authorization confirmation. It first calls the inherited
 * setDataVencimentoQuandoCartaoDigitadoPara1DiaNoFuturo, then runs genericExecute. After that it
 * clears the due date when a typed card's response asks for the card expiry date. The code is A0
 * for a typed card and 9F for one reported as not typed.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.constantes.Cartao;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicEnvio1FConfirmacaoPreAutorizacao extends MicAbstractEnvio1F
{
	@Override
	public String execute(Process process) throws ExcecaoApiAc
	{
		setDataVencimentoQuandoCartaoDigitadoPara1DiaNoFuturo();
		String retorno = genericExecute(process);
		solicitarDataVencimentoCartao();
		return retorno;
	}

	private void solicitarDataVencimentoCartao()
	{
		// Nulls the due date only when both conditions hold: the card is DIGITADO and the output
		// requests the expiry date. The output is read without a null check.
		if(Contexto.getContexto().getCartao() == Cartao.DIGITADO &&
		   Contexto.getContexto().getSaidaApiTefC().isSolicitarDataVencimentoCartao())
		{
			Contexto.getContexto().getEntradaApiTefC().setDataVencimento(null);
		}
	}

	@Override
	protected String getCodigoTransacao(Process process)
	{
		if (OperationEnum.OP_CONFIRMACAO_PRE_AUT.getDescription().equals(Contexto.getContexto().getTipoOperacao()))
		{
			if(Contexto.getContexto().getCartao() == Cartao.DIGITADO)
			{
				return "A0";
			}
			else if(Contexto.getContexto().isCartaoNaoDigitado())
			{
				return "9F";
			}
		}
		// Reached when the operation type differs, or when the card is neither DIGITADO nor
		// reported as not typed.
		throw new IllegalStateException("Codigo da transação não encotrada");
	}
}
