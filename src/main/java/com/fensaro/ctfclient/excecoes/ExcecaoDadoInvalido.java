/*
 * Invalid-data exception; the no-argument form passes EX07 to ExcecaoApiAc, and the other passes
 * the caller's message.
 */
package com.fensaro.ctfclient.excecoes;

/**
 * Classe que reflete a execao ExcecaoDadoInvalido
 * @see ExcecaoApiAc
 */
public class ExcecaoDadoInvalido extends ExcecaoApiAc {
	private static final long serialVersionUID = 1L;

	/**
	 * Usa o codigo interno EX07
	 */
	public ExcecaoDadoInvalido() {
		super("EX07");
	}

	public ExcecaoDadoInvalido(String msg) {
		super(msg);
	}
}
