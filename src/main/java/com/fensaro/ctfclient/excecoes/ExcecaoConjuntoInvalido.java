/*
 * Invalid-set exception; the no-argument form passes EX06 to ExcecaoApiAc, and the other passes
 * the caller's own message.
 */
package com.fensaro.ctfclient.excecoes;

/**
 * Classe que reflete a execao ExcecaoConjuntoInvalido
 * @see ExcecaoApiAc
 */
public class ExcecaoConjuntoInvalido extends ExcecaoApiAc {
	private static final long serialVersionUID = 1L;

	/**
	 * Usa o codigo interno EX06
	 */
	public ExcecaoConjuntoInvalido() {
		super("EX06");
	}

	public ExcecaoConjuntoInvalido(String msg) {
		super(msg);
	}
}
