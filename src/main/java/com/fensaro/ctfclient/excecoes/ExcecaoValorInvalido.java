/*
 * Invalid-value exception; the no-argument form passes EX15 to ExcecaoApiAc, and the other passes
 * the caller's message.
 */
package com.fensaro.ctfclient.excecoes;

/**
 * Classe que reflete a execao ExcecaoValorInvalido
 * @see ExcecaoApiAc
 */
public class ExcecaoValorInvalido extends ExcecaoApiAc {
	private static final long serialVersionUID = 1L;

	/**
	 * Usa o codigo interno EX15
	 */
	public ExcecaoValorInvalido() {
		super("EX15");
	}

	public ExcecaoValorInvalido(String msg) {
		super(msg);
	}
}
