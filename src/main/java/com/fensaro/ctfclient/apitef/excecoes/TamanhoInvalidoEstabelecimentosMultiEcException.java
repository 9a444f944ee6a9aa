/*
 * Checked exception, so callers must catch or declare it. It takes an optional message and no
 * cause.
 */
package com.fensaro.ctfclient.apitef.excecoes;

public class TamanhoInvalidoEstabelecimentosMultiEcException extends Exception {

	private static final long serialVersionUID = 1L;

	public TamanhoInvalidoEstabelecimentosMultiEcException() {
		super();
	}

	public TamanhoInvalidoEstabelecimentosMultiEcException(String message) {
		super(message);
	}
}
