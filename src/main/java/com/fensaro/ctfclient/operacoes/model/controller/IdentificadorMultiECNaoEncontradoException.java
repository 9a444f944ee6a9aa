/*
 * Checked exception for a multi-EC identifier that is not found, so callers must catch or declare
 * it; it can be thrown with or without a message.
 */
package com.fensaro.ctfclient.operacoes.model.controller;

public class IdentificadorMultiECNaoEncontradoException extends Exception {

	private static final long serialVersionUID = 1L;

	public IdentificadorMultiECNaoEncontradoException() {
		super();
	}

	public IdentificadorMultiECNaoEncontradoException(String message) {
		super(message);
	}
}
