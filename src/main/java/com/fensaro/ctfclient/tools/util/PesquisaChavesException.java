/*
 * Checked exception with an optional message and cause; each constructor passes them straight to
 * Exception.
 */
package com.fensaro.ctfclient.tools.util;

public class PesquisaChavesException extends Exception {
	private static final long serialVersionUID = 1L;

	public PesquisaChavesException() {
		super();
	}
	public PesquisaChavesException(String message) {
		super(message);
	}
	public PesquisaChavesException(Throwable cause) {
		super(cause);
	}
	public PesquisaChavesException(String message, Throwable cause) {
		super(message, cause);
	}    
}
