/*
 * Sends the AVS consultation with the fixed code D6 through the inherited genericExecute. It first
 * checks that the context's operation type matches the OP_CONSULTA_AVS description; any other type
 * throws IllegalStateException.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicEnvio1FConsultaAvs extends MicAbstractEnvio1F {

	private static final String CODIGO_TRANSACAO = "D6";

	@Override
	public String execute(Process process) throws ExcecaoApiAc {
		return super.genericExecute(process);
	}

	@Override
	protected String getCodigoTransacao(Process process) {
		if (!OperationEnum.OP_CONSULTA_AVS.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
			throw new IllegalStateException("Código transação não encontrada!");
		}
		return CODIGO_TRANSACAO;
	}
}
