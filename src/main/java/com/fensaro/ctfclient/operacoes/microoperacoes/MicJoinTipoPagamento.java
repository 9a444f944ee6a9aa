/*
 * Turns the context's payment type code into one outcome per payment form, so each form can have
 * its own forward.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

/**
 * Segue a forma de pagamento escolhida (1 dinheiro, 2 cheque, 3 cheque do banco, 4 debito, 5 credito, 6 cartao proprio).
 */
public class MicJoinTipoPagamento {
	public static final String SUCESS_PAGAMENTO_DINHEIRO = "SUCESS_PAGAMENTO_DINHEIRO";
	public static final String SUCESS_PAGAMENTO_CHEQUE = "SUCESS_PAGAMENTO_CHEQUE";
	public static final String SUCESS_PAGAMENTO_CHEQUE_BANCO = "SUCESS_PAGAMENTO_CHEQUE_BANCO";
	public static final String SUCESS_PAGAMENTO_DEBITO = "SUCESS_PAGAMENTO_DEBITO";
	public static final String SUCESS_PAGAMENTO_CREDITO = "SUCESS_PAGAMENTO_CREDITO";
	public static final String SUCESS_PAGAMENTO_CARTAO_PROPRIO = "SUCESS_PAGAMENTO_CARTAO_PROPRIO";
	public static final String ERROR = "ERROR";

	public String execute(Process process) {
		// Each case returns at once, so nothing falls through; codes outside 1 to 6, such as 0 or
		// 7, reach ERROR.
		switch (Contexto.getContexto().getTipoPagamento()) {
			case 1:
				return SUCESS_PAGAMENTO_DINHEIRO;
			case 2:
				return SUCESS_PAGAMENTO_CHEQUE;
			case 3:
				return SUCESS_PAGAMENTO_CHEQUE_BANCO;
			case 4:
				return SUCESS_PAGAMENTO_DEBITO;
			case 5:
				return SUCESS_PAGAMENTO_CREDITO;
			case 6:
				return SUCESS_PAGAMENTO_CARTAO_PROPRIO;
		}
		return ERROR;
	}
}
