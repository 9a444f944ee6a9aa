/*
 * Checked exception that TerminalManager throws when no terminal is free or when a transaction has
 * no terminal bound to it.
 */
package com.fensaro.ctfclient.integracao;

public class InexistentTeminalException extends Exception {

	private static final long serialVersionUID = 1L;

	public InexistentTeminalException() {
		super();
	}

	public InexistentTeminalException(String message) {
		super(message);
	}
}
