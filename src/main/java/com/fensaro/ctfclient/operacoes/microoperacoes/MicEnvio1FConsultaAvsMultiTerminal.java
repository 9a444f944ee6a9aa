/*
 * Sends the multi-terminal AVS consultation with code D6, without checking the operation type,
 * after applying the inherited typed-card due date. A SUCESS result with output present is passed
 * to the inherited checkProdutosSaida, whose answer replaces it.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicEnvio1FConsultaAvsMultiTerminal extends MicAbstractEnvio1F 
{
	@Override
	public String execute(Process process) throws ExcecaoApiAc 
	{
		setDataVencimentoQuandoCartaoDigitadoPara1DiaNoFuturo();
		String retorno = genericExecute(process);
		
		if("SUCESS".equals(retorno) && Contexto.getContexto().getSaidaApiTefC() != null)
		{
			return checkProdutosSaida(retorno);
		}
		
		return retorno;
	}

	@Override
	protected String getCodigoTransacao(Process process) 
	{
		return "D6";
	} 
}
