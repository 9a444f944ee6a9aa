/*
 * Connects a POS TEF device to a message-broker service client and turns incoming payment requests
 * and payment results into typed messages for the inherited handler. conecta builds the client
 * configuration on a background thread from the application config and system properties, then
 * connects. The two listeners are registered only when a mobile POS code is set. After a
 * successful connect it marks the device initialized and keeps that thread alive while the flag
 * stays true. desconecta runs the parent logic before disconnecting the client.
 */
package com.fensaro.ctfclient.tools.devices.postef.servico;

import br.com.minonia.clientservices.MinoniaServicesClient;
import br.com.minonia.clientservices.model.Checkout;
import br.com.minonia.clientservices.model.PaymentResult;
import br.com.minonia.clientservices.services.PaymentRequestListener;
import br.com.minonia.clientservices.services.PaymentResultListener;
import br.com.minonia.clientservices.services.SessionMessage;

import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ConfClienteServico;
import com.fensaro.ctfclient.config.ConfPOSTef;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.postef.POSTef;
import com.fensaro.ctfclient.tools.devices.postef.model.TipoMensagem;

public class POSTefServico extends POSTef<ProvedorMensagemServico<?>> {
	private MinoniaServicesClient minoniaServicesClient;
	/**
	 * Wraps each payment request as a pagamento_postef message for the inherited handler; it is
	 * only attached in conecta.
	 */
	private PaymentRequestListener paymentRequestListener = new PaymentRequestListener() {

		@Override
		public void onGetPayment(SessionMessage mensagem, Checkout payload) {
			ProvedorMensagemServico<Checkout> provedor = new ProvedorMensagemServico<>(TipoMensagem.pagamento_postef, mensagem, payload);
			handler(provedor);
		}
	};
	/**
	 * Wraps each payment result as a resposta_pagamento_postef message for the same handler.
	 */
	private PaymentResultListener paymentResultListener = new PaymentResultListener() {

		@Override
		public void onPaymentResult(SessionMessage mensagem, PaymentResult payload) {
			ProvedorMensagemServico<PaymentResult> provedor = new ProvedorMensagemServico<>(TipoMensagem.resposta_pagamento_postef, mensagem, payload);
			handler(provedor);
		}
	};

	@Override
	public void conecta() {
		if (!isInicializado()) {
			Thread inicializacao = new Thread() {

				@Override
				public void run() {
					try {
						log.info("Inicializando MinoniaServicesClient...");

						ConfCTFClient config = ControladorConfCTFClient.getInstance().getConfig();
						ConfClienteServico confClienteServico = config.getConfClienteServico();
						ConfPOSTef confPOSTef = config.getConfPOSTef();

						// Without an enabled service config, the thread ends without connecting
						// and the initialized flag stays false.
						if (confClienteServico != null && confClienteServico.isHabilitado()) {
							ConfiguracaoServico configuracaoServico = new ConfiguracaoServico();
							configuracaoServico.setCompanyCode(config.getEstabelecimento());
							configuracaoServico.setStoreCode(config.getLoja());
							configuracaoServico.setMessageBrokerUrl(confClienteServico.getHost());

							// The mobile POS code is passed only when POS TEF is enabled.
							if (confPOSTef != null && confPOSTef.isHabilitado()) {
								configuracaoServico.setMobilePosCode(confPOSTef.getTerminalPosMovel());
							}
							configuracaoServico.setExternalCode(confClienteServico.getCodigoPdv());
							// Broker credentials come from system properties and default to
							// "guest" when unset.
							configuracaoServico.setMessageBrokerUser(System.getProperty("com.fensaro.clienteservico.usuario", "guest"));
							configuracaoServico.setMessageBrokerPassword(System.getProperty("com.fensaro.clienteservico.senha", "guest"));

							minoniaServicesClient = new MinoniaServicesClient(configuracaoServico);
							// If connect returns false, only an error is logged and the device is
							// not marked initialized.
							if (minoniaServicesClient.connect()) {
								log.info("MinoniaServicesClient inicializado.");
								if (confPOSTef != null && confPOSTef.isHabilitado()) {
									// Without a POS code the client still counts as initialized
									// but receives no payment messages.
									if (confPOSTef.getTerminalPosMovel() != null) {
										minoniaServicesClient.addPaymentRequestListener(paymentRequestListener);
										minoniaServicesClient.addPaymentResultListener(paymentResultListener);
										log.info("listeners posmovel configurado para POS '" + confPOSTef.getTerminalPosMovel() + "'");
									} else {
										log.warn("configuaracao posmovel invalida. necessario informar o codigo do POS associado.");
									}
								}
								setInicializado(true);
								// Polls every 500 ms so the thread lives until the flag is cleared
								// elsewhere.
								while (isInicializado()) {
									sleep(500);
								}
							} else {
								log.error("MinoniaServicesClient nao inicializado.");
							}
						}
					} catch (Exception e) {
						// Any exception thrown before setInicializado leaves the device
						// uninitialized.
						log.error("nao foi possivel inicializar MinoniaServicesClient -> " + e.getMessage(), e);
					}
				}

			};
			inicializacao.start();
		}
	}

	@Override
	public void desconecta() throws ExcecaoPerifericos {
		// If the parent throws ExcecaoPerifericos, the client below is never disconnected.
		super.desconecta();

		log.info("finalizando MinoniaServicesClient...");
		// Null when conecta never got as far as creating the client.
		if (minoniaServicesClient != null) {
			if (minoniaServicesClient.disconnect()) {
				log.info("MinoniaServicesClient finalizado.");
			} else {
				log.error("MinoniaServicesClient nao finalizado.");
			}
		} else {
			log.info("solicitacao invalida. MinoniaServicesClient nao inicializado.");
		}
	}

	@Override
	protected synchronized void handlerPagamentoPOSTef(final ProvedorMensagemServico<?> provedor) {
		super.handlerPagamentoPOSTef(provedor);
		// The pending payment and its timestamp are read after the parent handling has run.
		execute(new ConsultaPagamentoPOSTefServico(provedor, getPagamentoPendente(), getTimestampPagamento()));
	}

	@Override
	protected synchronized void handlerResultadoPagamento(final ProvedorMensagemServico<?> provedor) {
		super.handlerResultadoPagamento(provedor);
		execute(new RespostaPagamentoPOSTefServico(provedor, this, getPosTefListener()));
	}
}
