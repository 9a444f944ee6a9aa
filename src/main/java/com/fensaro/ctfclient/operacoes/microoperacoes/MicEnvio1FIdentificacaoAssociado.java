package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

/**
 * Dispara uma consulta de identificação do associado
 *
 */
public class MicEnvio1FIdentificacaoAssociado extends MicAbstractEnvio1F {

	/**
	 * Sends only when no response with return code 0 is already in the context.
	 */
	@Override
	public String execute(Process processo) throws ExcecaoApiAc {
		//Envia a transação, somente se NÃO possuir resposta com sucesso
		if ( Contexto.getContexto().getSaidaApiTefC() != null && Contexto.getContexto().getSaidaApiTefC().getRetorno() == 0 )
			return "UNECESSARY";
		
		return super.genericExecute(processo);
	}

	@Override
	protected String getCodigoTransacao(Process processo) {
		// Fixed code, independent of operation type.
		return "GE";
	}

}
