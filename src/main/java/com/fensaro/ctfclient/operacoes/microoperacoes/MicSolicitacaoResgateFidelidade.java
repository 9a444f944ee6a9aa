/*
 * Runs the loyalty redemption request through genericExecute of the shared base class. This class
 * supplies code "3T" only for OP_RESGATE_FIDELIDADE and throws IllegalStateException for any other
 * type.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicSolicitacaoResgateFidelidade extends MicAbstractSolicitacaoCartaoTEF {

	@Override
	public String execute(Process process) throws ExcecaoApiAc {
		return genericExecute(process);
	}

	@Override
	protected String getCodigoTransacao(Process process) {
		String codTransacao = null;
		// A null operation type falls through to the exception.
		if (OperationEnum.OP_RESGATE_FIDELIDADE.getDescription().equals(Contexto.getContexto().getTipoOperacao())) {
			codTransacao = "3T"; //$NON-NLS-1$
		} else {
			throw new IllegalStateException("Codigo da transação não encotrada");
		}
		return codTransacao;
	}

}
