/*
 * Sends the 1F request for a PIN change on a chip card, choosing the code from the chip
 * application type in the request entity.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import br.com.minonia.model.constants.CardApplicationTypeEnum;
import br.com.minonia.model.constants.OperationEnum;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.constantes.Cartao;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

public class MicEnvio1FTrocaSenha extends MicAbstractEnvio1F {

	@Override
	public String execute(Process p) throws ExcecaoApiAc {
		return super.genericExecute(p);
	}
	
	@Override
	protected String getCodigoTransacao(Process p) {
		// Only the PIN-change operation with a chip card gets a code. Any other type or card mode
		// goes straight to the exception.
		if (Contexto.getContexto().getTipoOperacao()
				.equals(OperationEnum.OP_TROCA_SENHA.getDescription())
				&& Contexto.getContexto().getCartao() == Cartao.CHIP) {
			int codigoAplicacao = Contexto.getContexto().getEntradaApiTefC().getTipoAplicacaoChip();

			// The enum codes are parsed as integers and compared with the chip application type:
			// the credit code gives "3V", and the debit-or-voucher code gives "3W".
			if (codigoAplicacao == Integer.parseInt(CardApplicationTypeEnum.CREDIT.getCode())) {
				return "3V";
			} else if (codigoAplicacao == Integer.parseInt(CardApplicationTypeEnum.DEBIT_OR_VOUCHER.getCode())) {
				return "3W";
			}
		}
		// Reached for any other chip application type as well as for the cases excluded above.
		throw new IllegalArgumentException();
	}
}
