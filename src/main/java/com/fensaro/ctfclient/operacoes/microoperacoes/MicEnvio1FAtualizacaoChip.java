/*
 * Sends the 1F request through genericExecute unless the Contexto already holds an output with
 * return code 0, in which case it returns UNECESSARY. getCodigoTransacao picks XX for OP_DEBITO
 * and 5T for OP_ATUALIZACAO_CHIP, and throws IllegalStateException for any other type.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicEnvio1FAtualizacaoChip extends MicAbstractEnvio1F {

	public String execute(Process process) throws ExcecaoApiAc {

		// A null output or a nonzero return code both lead to a send.
		if (Contexto.getContexto()
				.getSaidaApiTefC() != null
				&& Contexto.getContexto()
						.getSaidaApiTefC()
						.getRetorno() == 0) {
			return "UNECESSARY";
		}
		return super.genericExecute(process);
	}

	@Override
	protected String getCodigoTransacao(Process process) {
		if (OperationEnum.OP_DEBITO.getDescription()
				.equals(Contexto.getContexto()
						.getTipoOperacao())) {
			return "XX";
		} else if (OperationEnum.OP_ATUALIZACAO_CHIP.getDescription()
				.equals(Contexto.getContexto()
						.getTipoOperacao())) {
			return "5T";
		}
		throw new IllegalStateException("Codigo transação não encontrada");
	}
}
