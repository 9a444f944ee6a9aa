package com.fensaro.ctfclient.apitef.model;

/**
 * There is no no-argument constructor, so all four values must be given when the object is built.
 */
public class Produto {

	/**
	 * Código do produto que será apresentado para operador escolher
	 */
	private int codigo;

	/**
	 * Descrição do produto que será apresentado para operador escolher
	 */
	private String descricao;
	
	private int keyFluxo;
	
	/**
	 * Código usado para identificar o produto do cartão
	 */
	private int codigoBandeira;

	/**
	 * Values are stored as given; descricao may be null and the codes are not range-checked.
	 */
	public Produto(int codigo, String descricao, int keyFluxo, int codigoBandeira) {
		this.codigo = codigo;
		this.descricao = descricao;
		this.keyFluxo = keyFluxo;
		this.codigoBandeira = codigoBandeira;
	}

	public int getCodigo() {
		return codigo;
	}

	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}

	public int getKeyFluxo() {
		return keyFluxo;
	}

	public void setKeyFluxo(int keyFluxo) {
		this.keyFluxo = keyFluxo;
	}

	public String getDescricao() {
		return descricao;
	}
	
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public int getCodigoBandeira() {
		return codigoBandeira;
	}

	public void setCodigoBandeira(int codigoBandeira) {
		this.codigoBandeira = codigoBandeira;
	}

}
