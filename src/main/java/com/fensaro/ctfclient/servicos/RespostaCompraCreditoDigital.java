/*
 * Holds the layout version, operator code, area code and phone number of a digital credit
 * purchase. versaoLayout is an int and reads 0 when never set; the three String fields stay null
 * until set.
 */
package com.fensaro.ctfclient.servicos;

/**
 * Dados da recarga (compra de credito digital) realizada.
 */
public class RespostaCompraCreditoDigital {

	private int versaoLayout;
	private String codigoOperadora;
	private String ddd;
	private String telefone;

	public int getVersaoLayout() {
		return versaoLayout;
	}

	public void setVersaoLayout(int versaoLayout) {
		this.versaoLayout = versaoLayout;
	}

	public String getCodigoOperadora() {
		return codigoOperadora;
	}

	public void setCodigoOperadora(String codigoOperadora) {
		this.codigoOperadora = codigoOperadora;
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
