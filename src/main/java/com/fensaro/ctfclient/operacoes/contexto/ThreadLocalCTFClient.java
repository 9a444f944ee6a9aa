/*
 * Holds one transaction context per thread, created lazily and resettable.
 */
package com.fensaro.ctfclient.operacoes.contexto;

import com.fensaro.ctfclient.apitef.EntradaApiTefC;
import com.fensaro.ctfclient.apitef.IdentApiTefC;
import com.fensaro.ctfclient.apitef.SaidaApiTefC;

/**
 * Contexto da transacao em curso, um por thread.
 */
public class ThreadLocalCTFClient extends ThreadLocal<ContextoCTFClient> {

	@Override
	protected ContextoCTFClient initialValue() {
		// The first get on a thread builds a context with fresh identification, input and output
		// objects.
		return new ContextoCTFClient(new IdentApiTefC(), new EntradaApiTefC(), new SaidaApiTefC());
	}

	/**
	 * Replaces the thread's context with the same fresh set, so later reads see none of the
	 * previous transaction's data.
	 */
	public void limparContexto() {
		set(new ContextoCTFClient(new IdentApiTefC(), new EntradaApiTefC(), new SaidaApiTefC()));
	}

	public void setContexto(ContextoCTFClient contexto) {
		set(contexto);
	}

	public ContextoCTFClient getContexto() {
		return get();
	}
}
