/*
 * Invalid company-use exception and an ExcecaoStringInvalido subtype, so catching that type
 * catches it; its default code is EX13, otherwise it carries the caller's message.
 */
package com.fensaro.ctfclient.excecoes;

/**
 * Classe que reflete a execao ExcecaoUsoEmpresaInvalido
 * @see ExcecaoStringInvalido
 */
public class ExcecaoUsoEmpresaInvalido extends ExcecaoStringInvalido {
	private static final long serialVersionUID = 1L;

	/**
	 * Usa o codigo interno EX13
	 */
	public ExcecaoUsoEmpresaInvalido() {
		super("EX13");
	}

	public ExcecaoUsoEmpresaInvalido(String msg) {
		super(msg);
	}
}
