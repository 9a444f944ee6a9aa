/*
 * Sends one of four operations through genericExecute unless a successful response (return 0) is
 * already in the context. The transaction code is chosen from the context's operation type.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicEnvio1FDotz extends MicAbstractEnvio1F {
	
	@Override
	public String execute(Process processo) throws ExcecaoApiAc {
		// Envia a transação, somente se NÃO possuir resposta com sucesso
		if ( Contexto.getContexto().getSaidaApiTefC() != null && Contexto.getContexto().getSaidaApiTefC().getRetorno() == 0 )
			return "UNECESSARY";
		return super.genericExecute(processo);
	}
	
	@Override
	protected String getCodigoTransacao(Process processo) {
		
		// The type is read once and compared against each enum description in turn, and the first
		// match wins; for example, the OP_DOTZ_RESGATE description yields "2C". A null or unknown
		// type matches none and reaches the throw.
		String tipoOperacao = Contexto.getContexto().getTipoOperacao();
		if(OperationEnum.OP_DOTZ_ACUMULO.getDescription().equals(tipoOperacao))
			return "6S";
		if(OperationEnum.OP_DOTZ_RESGATE.getDescription().equals(tipoOperacao))
			return "2C";
		if(OperationEnum.OP_DOTZ_CONSULTA_SALDO.getDescription().equals(tipoOperacao))
			return "2B";
		if(OperationEnum.OP_DOTZ_CONSULTA_EXTRATO.getDescription().equals(tipoOperacao))
			return "6R";
		
		throw new IllegalStateException("Código transação não encontrada!");
	}
	
}
