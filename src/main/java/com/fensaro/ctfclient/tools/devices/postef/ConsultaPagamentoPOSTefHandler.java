/*
 * Runs as a thread that checks a payment record fixed at construction: run() calls handler() when
 * the record is present and handlerError() when it is null. The message provider and timestamp
 * given to the constructor are only stored and exposed through getters for subclasses to use, and
 * none of the three fields can be replaced after construction.
 */
package com.fensaro.ctfclient.tools.devices.postef;

import com.fensaro.ctfclient.tools.devices.postef.model.RegistroPagamento;

abstract public class ConsultaPagamentoPOSTefHandler<ProvedorMensagem extends ProvedorMensagemHandler<?>> extends POSTefHandler {

	private RegistroPagamento registroPagamento;
	private String timeStamp;
	private ProvedorMensagem provedorMensagem;
	
	public ConsultaPagamentoPOSTefHandler(ProvedorMensagem provedorMensagem, RegistroPagamento registroPagamento, String timeStamp ) {
		this.provedorMensagem = provedorMensagem;
		this.registroPagamento = registroPagamento;
		this.timeStamp = timeStamp;
	}
	
	/**
	 * @return the gerenciadorMensagem
	 */
	public ProvedorMensagem getGerenciadorMensagem() {
		return provedorMensagem;
	}
	
	/**
	 * @return the timeStamp
	 */
	public String getTimeStamp() {
		return timeStamp;
	}
	
	/**
	 * @return the registroPagamento
	 */
	public RegistroPagamento getRegistroPagamento() {
		return registroPagamento;
	}
	
	@Override
	public void run() {
		
		if(getRegistroPagamento() != null)
			handler();
		else
			handlerError();
		
	}

	abstract protected void handler();
	abstract protected void handlerError();
}
