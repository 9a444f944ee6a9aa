/*
 * Keeps one process-wide POS messaging object, chosen by class through init and read back through
 * getInstance. Subclasses implement conecta for their transport and pass each received message to
 * handler. handler sends payment requests to handlerPagamentoPOSTef and everything else to
 * handlerResultadoPagamento; both are synchronized on the instance, so only one of them runs at a
 * time. The pending payment and its timestamp are shared state, cleared by reset, and execute
 * starts a POSTefHandler.
 */
package com.fensaro.ctfclient.tools.devices.postef;

import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.Periferico;
import com.fensaro.ctfclient.tools.devices.postef.model.RegistroPagamento;
import com.fensaro.ctfclient.tools.devices.postef.model.TipoMensagem;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * POS movel (POSTef): recebe as mensagens do POS pelo meio da subclasse (wifi, servico) e trata
 * cada uma numa thread propria. Uma unica instancia, criada por {@link #init(Class)}.
 */
public abstract class POSTef<ProvedorMensagem extends ProvedorMensagemHandler<?>> {

	/**
	 * Logs under the Periferico class's logger, so this output shares that category.
	 */
	protected static final Logger log = LogManager.getLogger(Periferico.class);

	private static POSTef<?> instance;

	private boolean inicializado;
	private RegistroPagamento pagamentoPendente;
	private String timestampPagamento;
	private POSTefListener posTefListener;

	/** Cria a instancia da classe indicada, se ainda nao houver uma desta classe. */
	public static synchronized void init(Class<? extends POSTef<?>> classe) {
		// The instance is replaced only when the requested class differs, so a second init with
		// the same class keeps the first object.
		if (instance == null || instance.getClass() != classe) {
			try {
				// On failure, instance keeps its previous value, which is null on the first call,
				// so getInstance can return null; the error is only logged.
				instance = classe.newInstance();
			} catch (Exception e) {
				log.error("POSTef nao inicializado: " + classe.getName(), e);
			}
		}
	}

	public static POSTef<?> getInstance() {
		return instance;
	}

	public abstract void conecta();

	public void desconecta() throws ExcecaoPerifericos {
		// The base version only clears the initialized flag.
		setInicializado(false);
	}

	/** Encaminha a mensagem recebida conforme o seu tipo. */
	protected void handler(ProvedorMensagem provedor) {
		// Any other type, which here can only be resposta_pagamento_postef, goes to the result
		// handler.
		if (provedor.getTipoMensagem() == TipoMensagem.pagamento_postef) {
			handlerPagamentoPOSTef(provedor);
		} else {
			handlerResultadoPagamento(provedor);
		}
	}

	protected synchronized void handlerPagamentoPOSTef(final ProvedorMensagem provedor) {
		log.info("pagamento solicitado pelo POS movel");
	}

	protected synchronized void handlerResultadoPagamento(final ProvedorMensagem provedor) {
		log.info("resultado de pagamento recebido do POS movel");
	}

	protected void execute(POSTefHandler handler) {
		// Only calls start on the handler and returns without waiting for it.
		handler.start();
	}

	/** Descarta o pagamento pendente, ja tratado. */
	public synchronized void reset() {
		pagamentoPendente = null;
		timestampPagamento = null;
	}

	public boolean isInicializado() {
		return inicializado;
	}

	protected void setInicializado(boolean inicializado) {
		this.inicializado = inicializado;
	}

	public RegistroPagamento getPagamentoPendente() {
		return pagamentoPendente;
	}

	public String getTimestampPagamento() {
		return timestampPagamento;
	}

	public POSTefListener getPosTefListener() {
		return posTefListener;
	}
}
