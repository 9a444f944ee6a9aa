/*
 * Sends the 1G query for cancellations through the inherited genericExecute, mapping a generic
 * cancellation to code 31 and a pre-authorization cancellation to 3G. The query is skipped when a
 * query result is already stored in the context.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicEnvio1GCancelamento extends MicAbstractEnvioConsulta {

	private final static String COD_OPE_CANCELAMENTO = "31";
	private final static String COD_OPE_CANCELAMENTO_PRE_AUTORIZACAO = "3G";

	@Override
	public String execute(Process operation) throws ExcecaoApiAc {
		// Any stored query result, whatever its return code, makes this query unnecessary.
		if (Contexto.getContexto().getSaidaConsulta() != null) {
			return UNECESSARY;
		}

		return genericExecute(operation);
	}

	@Override
	protected String getCodigoTransacao(Process operation) {
		// Only the two cancellation operation types are accepted; any other type throws.
		if (OperationEnum.OP_CANCELAMENTO_GENERICO.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
			return COD_OPE_CANCELAMENTO;
			
		} else if (OperationEnum.OP_CANCELAMENTO_PRE_AUT.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
			return COD_OPE_CANCELAMENTO_PRE_AUTORIZACAO;
			
		} else {
			throw new IllegalStateException("Codigo transação não encontrada!");
		}
	}

	@Override
	protected String getOperacao() {
		return "1G";
	}

}
