/*
 * Handles a payment result that arrives over the service transport, with its id read from the
 * PaymentResult payload. handlerEventoPOSTef wraps the POS and that id in an EventoPOSTef for the
 * listener, while handlerTimeStampError only logs the id as ignored.
 */
package com.fensaro.ctfclient.tools.devices.postef.servico;

import br.com.minonia.clientservices.model.PaymentResult;

import com.fensaro.ctfclient.tools.devices.postef.EventoPOSTef;
import com.fensaro.ctfclient.tools.devices.postef.POSTef;
import com.fensaro.ctfclient.tools.devices.postef.POSTefListener;
import com.fensaro.ctfclient.tools.devices.postef.RespostaPagamentoPOSTefHandler;

/**
 * Entrega ao ouvinte o resultado do pagamento feito no POS movel, recebido pelo servico.
 */
public class RespostaPagamentoPOSTefServico extends RespostaPagamentoPOSTefHandler<ProvedorMensagemServico<?>> {

	public RespostaPagamentoPOSTefServico(ProvedorMensagemServico<?> provedor, POSTef<?> posTef, POSTefListener listener) {
		super(provedor, posTef, listener);
	}

	@Override
	protected String getMenssagemId() {
		// The payload is cast to PaymentResult, so any other payload type fails with
		// ClassCastException.
		return ((PaymentResult) getProvedorMensagem().getPayload()).getId();
	}

	@Override
	protected void handlerEventoPOSTef() {
		// With no listener set, the result is dropped without notice.
		if (getPosTefListener() != null) {
			getPosTefListener().eventoPOSTef(new EventoPOSTef(getPosMovel(), getMenssagemId()));
		}
	}

	@Override
	protected void handlerTimeStampError() {
		logger.info("resultado de pagamento ignorado: " + getMenssagemId());
	}
}
