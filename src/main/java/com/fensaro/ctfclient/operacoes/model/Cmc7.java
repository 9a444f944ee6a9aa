/*
 * Keeps only the digits of a CMC7 line and cuts fields at fixed offsets, skipping the check
 * digits.
 */
package com.fensaro.ctfclient.operacoes.model;

/**
 * Campos da linha CMC7 de um cheque (30 digitos; separadores sao ignorados): banco (3),
 * agencia (4), DV (1), praca de compensacao (3), numero do cheque (6), tipificacao (1), DV (1),
 * conta (10), DV (1).
 */
public class Cmc7 {

	private final String digitos;

	public Cmc7(String cmc7) {
		// With too few digits a getter throws StringIndexOutOfBoundsException; getConta needs at
		// least 29.
		this.digitos = cmc7.replaceAll("[^0-9]", "");
	}

	public String getBanco() {
		return digitos.substring(0, 3);
	}

	public String getAgencia() {
		return digitos.substring(3, 7);
	}

	public String getPraca() {
		return digitos.substring(8, 11);
	}

	public String getCheque() {
		return digitos.substring(11, 17);
	}

	public String getConta() {
		return digitos.substring(19, 29);
	}
}
