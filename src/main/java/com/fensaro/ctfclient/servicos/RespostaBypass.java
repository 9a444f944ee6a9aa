/*
 * Wraps a single String passed through as received, which stays null until setValue is called.
 */
package com.fensaro.ctfclient.servicos;

/**
 * Dados devolvidos pela autorizadora ao integrador, sem tratamento (bypass).
 */
public class RespostaBypass {

	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
