/*
 * Holds a purchased vale gas. It keeps the operator description, the product code and its
 * description, and the e-vale number, each read and written directly with no checks.
 */
package com.fensaro.ctfclient.servicos;

/**
 * Dados do vale gas comprado.
 */
public class RespostaValeGas {

	private String descricaoOperadora;
	/**
	 * codigoProduto is a primitive int, so an unset code reads as 0 rather than null.
	 */
	private int codigoProduto;
	private String descricaoProduto;
	/**
	 * numeroEVale is a string, so leading zeros are kept.
	 */
	private String numeroEVale;

	public String getDescricaoOperadora() {
		return descricaoOperadora;
	}

	public void setDescricaoOperadora(String descricaoOperadora) {
		this.descricaoOperadora = descricaoOperadora;
	}

	public int getCodigoProduto() {
		return codigoProduto;
	}

	public void setCodigoProduto(int codigoProduto) {
		this.codigoProduto = codigoProduto;
	}

	public String getDescricaoProduto() {
		return descricaoProduto;
	}

	public void setDescricaoProduto(String descricaoProduto) {
		this.descricaoProduto = descricaoProduto;
	}

	public String getNumeroEVale() {
		return numeroEVale;
	}

	public void setNumeroEVale(String numeroEVale) {
		this.numeroEVale = numeroEVale;
	}

}
