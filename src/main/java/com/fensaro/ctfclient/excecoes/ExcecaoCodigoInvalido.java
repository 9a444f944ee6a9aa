/*
 * Invalid-code exception; the no-argument form passes EX04 to ExcecaoApiAc, and the other passes
 * the caller's own message.
 */
package com.fensaro.ctfclient.excecoes;

/**
 * Classe que reflete a execao ExcecaoCodigoInvalido
 * @see ExcecaoApiAc
 */
public class ExcecaoCodigoInvalido extends ExcecaoApiAc {
	private static final long serialVersionUID = 1L;

	/**
	 * Usa o codigo interno EX04
	 */
	public ExcecaoCodigoInvalido() {
		super("EX04");
	}

	public ExcecaoCodigoInvalido(String msg) {
		super(msg);
	}
}
