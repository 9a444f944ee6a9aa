package com.fensaro.ctfclient.operacoes.contexto;

/**
 * Contexto da transacao em curso, um por thread.
 */
public class ThreadLocalCTFClient extends ThreadLocal<ContextoCTFClient> {

	@Override
	protected ContextoCTFClient initialValue() {
		return new ContextoCTFClient();
	}

	public void limparContexto() {
		set(new ContextoCTFClient());
	}

	public void setContexto(ContextoCTFClient contexto) {
		set(contexto);
	}

	public ContextoCTFClient getContexto() {
		return get();
	}
}
