/*
 * Serial port error carrying a message code such as PER104, optionally together with the exception
 * that triggered it.
 */
package com.fensaro.ctfclient.tools.devices.generic;

import com.fensaro.ctfclient.tools.services.exceptions.ExcecaoLocal;

public class ExcecaoPortaSerial extends ExcecaoLocal {
	private static final long serialVersionUID = 1L;

	public ExcecaoPortaSerial(String erro) {
		super(erro);
	}

	public ExcecaoPortaSerial(String erro, Exception excecao) {
		super(erro, excecao);
	}

}
