/*
 * Invalid-integer exception; the no-argument form passes EX09 to ExcecaoApiAc, and the other
 * passes the caller's own message.
 */
package com.fensaro.ctfclient.excecoes;

/**
 * Classe que reflete a execao ExcecaoInteiroInvalido
 * @see ExcecaoApiAc
 */
public class ExcecaoInteiroInvalido extends ExcecaoApiAc {
	private static final long serialVersionUID = 1L;

	/**
	 * Usa o codigo interno EX09
	 */
	public ExcecaoInteiroInvalido() {
		super("EX09");
	}

	public ExcecaoInteiroInvalido(String msg) {
		super(msg);
	}
}
