/*
 * Wraps a broker SessionMessage with a message type and an optional Serializable payload for the
 * shared POS TEF handlers. Replies go out through enviar, which sends directly on the wrapped
 * session message.
 */
package com.fensaro.ctfclient.tools.devices.postef.servico;

import br.com.minonia.clientservices.services.SessionMessage;

import com.fensaro.ctfclient.tools.devices.postef.ProvedorMensagemHandler;
import com.fensaro.ctfclient.tools.devices.postef.model.TipoMensagem;

import java.io.Serializable;

public class ProvedorMensagemServico<Payload extends Serializable> extends ProvedorMensagemHandler<SessionMessage> {
	private Payload payload;

	/**
	 * Leaves payload null, so getPayload returns null for messages built this way.
	 */
	public ProvedorMensagemServico(TipoMensagem tipo, SessionMessage provedor) {
		super(tipo, provedor);
	}

	public ProvedorMensagemServico(TipoMensagem tipo, SessionMessage provedor, Payload payload) {
		super(tipo, provedor);
		this.payload = payload;
	}

	public Payload getPayload() {
		return payload;
	}

	@Override
	public <Type extends Serializable> void enviar(Type mensagem) {
		getProvedor().send(mensagem);
	}
}
