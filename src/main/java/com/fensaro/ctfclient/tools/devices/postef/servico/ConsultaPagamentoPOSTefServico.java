/*
 * Answers a POS query over the service transport by sending a Checkout built from the stored
 * timestamp and the pending payment's transaction value. When there is no transaction,
 * handlerError only logs that fact.
 */
package com.fensaro.ctfclient.tools.devices.postef.servico;

import br.com.minonia.clientservices.model.Checkout;

import com.fensaro.ctfclient.tools.devices.postef.ConsultaPagamentoPOSTefHandler;
import com.fensaro.ctfclient.tools.devices.postef.model.RegistroPagamento;

/**
 * Responde ao POS movel, pelo servico, o pagamento pendente (identificado pelo timestamp).
 */
public class ConsultaPagamentoPOSTefServico extends ConsultaPagamentoPOSTefHandler<ProvedorMensagemServico<?>> {

	public ConsultaPagamentoPOSTefServico(ProvedorMensagemServico<?> provedor, RegistroPagamento registroPagamento, String timeStamp) {
		super(provedor, registroPagamento, timeStamp);
	}

	@Override
	protected void handler() {
		// The payment record must be non-null here, since its value is read directly.
		getGerenciadorMensagem().enviar(new Checkout(getTimeStamp(), getRegistroPagamento().getValorTransacao()));
	}

	@Override
	protected void handlerError() {
		logger.info("nao existe transacao para processamento remoto.");
	}
}
