/*
 * Invalid-mask exception; the no-argument form passes EX10 to ExcecaoApiAc, and the other passes
 * the caller's own message.
 */
package com.fensaro.ctfclient.excecoes;

/**
 * Classe que reflete a execao ExcecaoMascaraInvalida
 * @see ExcecaoApiAc
 */
public class ExcecaoMascaraInvalida extends ExcecaoApiAc {
	private static final long serialVersionUID = 1L;

	/**
	 * Usa o codigo interno EX10
	 */
	public ExcecaoMascaraInvalida() {
		super("EX10");
	}

	public ExcecaoMascaraInvalida(String msg) {
		super(msg);
	}
}
