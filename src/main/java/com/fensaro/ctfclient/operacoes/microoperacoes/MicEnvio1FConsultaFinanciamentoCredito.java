/*
 * Sends the credit financing consultation unless the context already holds output with return code
 * 0, in which case it returns UNECESSARY. The code depends on how the card was entered, not on the
 * operation type: 7C for a typed card and 4F for one reported as not typed. Any other card state
 * throws IllegalStateException.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.constantes.Cartao;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicEnvio1FConsultaFinanciamentoCredito	extends MicAbstractEnvio1F
{

	@Override
	public String execute(Process process) throws ExcecaoApiAc
	{
		if (Contexto.getContexto().getSaidaApiTefC()!= null && Contexto.getContexto().getSaidaApiTefC().getRetorno() == 0)
        {
          return "UNECESSARY";
        }
		
		return genericExecute(process);
	}

	@Override
	protected String getCodigoTransacao(Process process) 
	{
		if (Contexto.getContexto().getCartao() == Cartao.DIGITADO)
		{
			return "7C";
		}
		else if (Contexto.getContexto().isCartaoNaoDigitado())
		{
			return "4F";
		}
		
		throw new IllegalStateException("Tipo de leitura inválido. Código de transação não encontrada.");
	}
}
