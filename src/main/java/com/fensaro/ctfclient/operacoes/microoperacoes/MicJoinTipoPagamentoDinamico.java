/*
 * Routes the payment-type step: when the context says the banking correspondent runs its own
 * subflows, debit (4) and credit (5) get their own outcomes so the card is read in this flow.
 * Every other case, including those same types without subflows, goes to the parent class's
 * routing.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.operacoes.Process;
import com.fensaro.ctfclient.operacoes.contexto.Contexto;

/**
 * Segue a forma de pagamento escolhida (1 dinheiro, 2 cheque, 3 cheque do banco, 4 debito, 5 credito, 6 cartao proprio); debito e credito com subfluxos do correspondente leem o cartao no proprio fluxo.
 */
public class MicJoinTipoPagamentoDinamico extends MicJoinTipoPagamento {
	public static final String SUCESS_PAGAMENTO_DEBITO_FLUXO_PROPRIO = "SUCESS_PAGAMENTO_DEBITO_FLUXO_PROPRIO";
	public static final String SUCESS_PAGAMENTO_CREDITO_FLUXO_PROPRIO = "SUCESS_PAGAMENTO_CREDITO_FLUXO_PROPRIO";

	@Override
	public String execute(Process process) {
		if (Contexto.getContexto().isCorbanExecutaSubfluxos()) {
			if (Contexto.getContexto().getTipoPagamento() == 4) {
				return SUCESS_PAGAMENTO_DEBITO_FLUXO_PROPRIO;
			} else if (Contexto.getContexto().getTipoPagamento() == 5) {
				return SUCESS_PAGAMENTO_CREDITO_FLUXO_PROPRIO;
			}
		}
		return super.execute(process);
	}
}
