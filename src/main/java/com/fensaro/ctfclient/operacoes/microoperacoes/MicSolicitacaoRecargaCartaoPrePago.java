/*
 * Runs the prepaid-card recharge request through genericExecute of the shared base class. This
 * class supplies only code "3R", and only when the context operation type is
 * OP_RECARGA_CARTAO_PREPAGO.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicSolicitacaoRecargaCartaoPrePago extends MicAbstractSolicitacaoCartaoTEF {

	@Override
	public String execute(Process process) throws ExcecaoApiAc {
		return genericExecute(process);
	}

	@Override
	protected String getCodigoTransacao(Process process) throws IllegalStateException {
		String codTransacao = null;
		String operacao = Contexto.getContexto().getTipoOperacao();
		// The constant is on the left, so a null operation type reaches the exception branch
		// rather than a NullPointerException.
		if (OperationEnum.OP_RECARGA_CARTAO_PREPAGO.getDescription().equals(operacao)) {
			codTransacao = "3R"; //$NON-NLS-1$
		} else {
			throw new IllegalStateException("Código da transação não encontrada");
		}
		return codTransacao;
	}

}
