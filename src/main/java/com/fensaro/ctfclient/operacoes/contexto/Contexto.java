package com.fensaro.ctfclient.operacoes.contexto;

public class Contexto {

	// o objeto de Thread Local
	private static ThreadLocalCTFClient threadLocal;
		
	// bloco estático
	static {
		// Runs at class load, so threadLocal is set before any static method uses it.
		inicializar();
	}
	
	// cria o objeto de Thread Local
	private static void inicializar() {
		threadLocal = new ThreadLocalCTFClient();
	}

	public static void limparContexto() {
		threadLocal.limparContexto();
	}
	
	public static void setContexto(ContextoCTFClient contexto) {
		threadLocal.setContexto(contexto);
	}

	public static ContextoCTFClient getContexto() {
		return threadLocal.getContexto();
	}
}
