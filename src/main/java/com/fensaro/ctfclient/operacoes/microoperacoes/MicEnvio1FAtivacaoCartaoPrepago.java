/*
 * Runs the shared genericExecute send flow with code FG, which getCodigoTransacao allows only for
 * OP_ATIVACAO_CARTAO_PREPAGO. Before the send, a missing transaction value is given a default.
 * After the send, a nonzero return code in the output clears the prepaid card barcode from the
 * input.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

import java.math.BigDecimal;

public class MicEnvio1FAtivacaoCartaoPrepago extends MicAbstractEnvio1F {

	public String execute(Process process) throws ExcecaoApiAc {
		// An absent amount becomes BigDecimal.ONE. A value that is already set, even zero, is
		// kept.
		if (Contexto.getContexto()
				.getEntradaApiTefC()
				.getValorTransacao() == null) {
			Contexto.getContexto()
					.getEntradaApiTefC()
					.setValorTransacao(BigDecimal.ONE);
		}
		String sucess = super.genericExecute(process);
		if (Contexto.getContexto()
				.getSaidaApiTefC() != null
				&& Contexto.getContexto()
				.getSaidaApiTefC()
				.getRetorno() != 0) {
			Contexto.getContexto()
					.getEntradaApiTefC()
					.setCodigoBarrasCartaoPrepago(null);
		}
		return sucess;
	}

	@Override
	protected String getCodigoTransacao(Process process) {
		if (!OperationEnum.OP_ATIVACAO_CARTAO_PREPAGO.getDescription()
				.equals(Contexto.getContexto()
						.getTipoOperacao())) {
			throw new IllegalStateException("Codigo transação não encontrada");
		}
		return "FG";
	}

}
