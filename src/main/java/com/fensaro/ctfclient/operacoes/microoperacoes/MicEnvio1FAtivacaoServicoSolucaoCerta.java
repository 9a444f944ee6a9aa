/*
 * Sends the 1F request with code GH through genericExecute. When the Contexto already holds an
 * output with return code 0, it returns UNECESSARY without sending. getCodigoTransacao throws
 * IllegalStateException for any operation type other than OP_ATIVACAO_SERVICO_SOLUCAO_CERTA.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicEnvio1FAtivacaoServicoSolucaoCerta extends MicAbstractEnvio1F {

    @Override
    public String execute(Process process) throws ExcecaoApiAc {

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
		if (!OperationEnum.OP_ATIVACAO_SERVICO_SOLUCAO_CERTA.getDescription()
				.equals(Contexto.getContexto()
						.getTipoOperacao())) {
			throw new IllegalStateException("Codigo transação não encontrada!");
		}
		return "GH";
	}

}
