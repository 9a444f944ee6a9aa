/*
 * Bean of an int code, a description and a BigDecimal value. The code is 0 until set, and the
 * other two are null until set.
 */
package com.fensaro.ctfclient.apitef.model;

import java.math.BigDecimal;

/**
 * Produto de vale gas.
 */
public class ProdutoValeGas {

	/**
	 * An int, so a code with leading zeros loses them.
	 */
	private int codigo;
	private String descricao;
	private BigDecimal valor;

	public int getCodigo() {
		return codigo;
	}

	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

}
