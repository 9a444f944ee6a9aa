/*
 * Invalid-digit exception; the no-argument form passes EX08 to ExcecaoApiAc, and the other passes
 * the caller's own message.
 */
package com.fensaro.ctfclient.excecoes;

/**
 * Classe que reflete a execao ExcecaoDigitoInvalido
 * @see ExcecaoApiAc
 */
public class ExcecaoDigitoInvalido extends ExcecaoApiAc {
	private static final long serialVersionUID = 1L;

	/**
	 * Usa o codigo interno EX08
	 */
	public ExcecaoDigitoInvalido() {
		super("EX08");
	}

	public ExcecaoDigitoInvalido(String msg) {
		super(msg);
	}
}
