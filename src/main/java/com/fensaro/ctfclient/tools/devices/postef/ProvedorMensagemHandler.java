/*
 * Holds a provider object of any type with a TipoMensagem and leaves sending to subclasses through
 * enviar. The provider is fixed at construction, while subclasses may change the message type
 * through the protected field or setter.
 */
package com.fensaro.ctfclient.tools.devices.postef;

import com.fensaro.ctfclient.tools.devices.postef.model.TipoMensagem;

import java.io.Serializable;

abstract public class ProvedorMensagemHandler<Provedor> {
	
	protected TipoMensagem tipoMensagem;
	private Provedor provider;
	
	public ProvedorMensagemHandler(TipoMensagem tipoMensagem, Provedor provider) {
		this.provider = provider;
		this.tipoMensagem = tipoMensagem;
	}

	/**
	 * @return provider
	 */
	public Provedor getProvedor() {
		return provider;
	}

	/**
	 * @return the tipoMensagem
	 */
	public TipoMensagem getTipoMensagem() {
		return tipoMensagem;
	}

	/**
	 * @param tipoMensagem the tipoMensagem to set
	 */
	protected void setTipoMensagem(TipoMensagem tipoMensagem) {
		this.tipoMensagem = tipoMensagem;
	}
	
	/**
	 * A generic method, so each call may pass a different Serializable type chosen per call, not
	 * fixed by the class.
	 */
	abstract public <Type extends Serializable> void enviar(Type mensagem);
	
}
