/*
 * Bean of a code, a description and an int quantity. The quantity is 0 until set, and the other
 * two fields are null until set. No setter checks its input.
 */
package com.fensaro.ctfclient.apitef.model;

/**
 * Premio de um programa de resgate.
 */
public class Premio {

	private String codigo;
	private String descricao;
	private int quantidade;

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public int getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(int quantidade) {
		this.quantidade = quantidade;
	}

}
