/*
 * Bean of a code, a value and a point quantity, both amounts as BigDecimal. It is built empty or
 * from all three at once.
 */
package com.fensaro.ctfclient.apitef.model;

import java.math.BigDecimal;

/**
 * Produto do programa Dotz.
 */
public class ProdutoDotz {

	private String codigo;
	private BigDecimal valor;
	/**
	 * BigDecimal rather than int, so a point quantity may carry decimals.
	 */
	private BigDecimal quantidadePontos;

	/**
	 * All fields stay null until set.
	 */
	public ProdutoDotz() {
	}

	public ProdutoDotz(String codigo, BigDecimal valor, BigDecimal quantidadePontos) {
		this.codigo = codigo;
		this.valor = valor;
		this.quantidadePontos = quantidadePontos;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	public BigDecimal getQuantidadePontos() {
		return quantidadePontos;
	}

	public void setQuantidadePontos(BigDecimal quantidadePontos) {
		this.quantidadePontos = quantidadePontos;
	}

}
