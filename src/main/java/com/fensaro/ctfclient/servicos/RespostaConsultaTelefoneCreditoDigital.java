/*
 * Holds one telephone returned by the digital credit query, split into DDD and number, plus an int
 * layout version.
 */
package com.fensaro.ctfclient.servicos;

/**
 * Telefone devolvido pela consulta de credito digital.
 */
public class RespostaConsultaTelefoneCreditoDigital {

	private int versaoLayout;
	/**
	 * DDD and telefone stay strings, so leading zeros are kept exactly as set.
	 */
	private String ddd;
	private String telefone;

	public int getVersaoLayout() {
		return versaoLayout;
	}

	public void setVersaoLayout(int versaoLayout) {
		this.versaoLayout = versaoLayout;
	}

	public String getDdd() {
		return ddd;
	}

	public void setDdd(String ddd) {
		this.ddd = ddd;
	}

	public String getTelefone() {
		return telefone;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}

}
