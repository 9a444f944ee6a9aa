/*
 * Holds the receipt lines as given; the array is stored and returned by reference.
 */
package com.fensaro.ctfclient.operacoes.model;

/**
 * Comprovante (cupom) de uma transacao, linha a linha.
 */
public class Cupom {

	private String[] linhas;

	public Cupom(String[] linhas) {
		this.linhas = linhas;
	}

	public String[] getLinhas() {
		return linhas;
	}
}
