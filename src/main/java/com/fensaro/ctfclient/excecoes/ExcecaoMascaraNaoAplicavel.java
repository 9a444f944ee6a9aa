/*
 * Exception for a mask that cannot be applied; the no-argument form passes EX11 to ExcecaoApiAc,
 * and the other passes the caller's message.
 */
package com.fensaro.ctfclient.excecoes;

/**
 * Classe que reflete a execao ExcecaoMascaraNaoAplicavel
 * @see ExcecaoApiAc
 */
public class ExcecaoMascaraNaoAplicavel extends ExcecaoApiAc {
	private static final long serialVersionUID = 1L;

	/**
	 * Usa o codigo interno EX11
	 */
	public ExcecaoMascaraNaoAplicavel() {
		super("EX11");
	}

	public ExcecaoMascaraNaoAplicavel(String msg) {
		super(msg);
	}
}
