/*
 * Runs the shared genericExecute flow unchanged. getCodigoTransacao yields a code only for
 * OP_AUT_IATA: BA for a typed card and B9 when the Contexto reports a non-typed card. Any other
 * operation type, or a card that is neither, ends in IllegalStateException.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.constantes.Cartao;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicEnvio1FAutorizacaoIATA extends MicAbstractEnvio1F {

    public String execute(Process process) throws ExcecaoApiAc {

		return super.genericExecute(process);

	}

	@Override
	protected String getCodigoTransacao(Process process) {
		if (OperationEnum.OP_AUT_IATA.getDescription()
				.equals(Contexto.getContexto()
						.getTipoOperacao())) {
			if (Contexto.getContexto()
					.getCartao() == Cartao.DIGITADO) {
				return "BA";
			} else if (Contexto.getContexto()
					.isCartaoNaoDigitado()) {
				return "B9";
			}
		}
		throw new IllegalStateException("Código da transação não encontrada");
	}

}
