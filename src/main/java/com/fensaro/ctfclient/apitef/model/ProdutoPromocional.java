/*
 * Serializable bean for one discounted product: EAN code, int quantity, and the product and
 * discount values as BigDecimal.
 */
package com.fensaro.ctfclient.apitef.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Produto com desconto promocional.
 */
public class ProdutoPromocional implements Serializable {

	/**
	 * Text keeps leading zeros.
	 */
	private String codigoEAN;
	/**
	 * 0 until set, since it is a primitive int.
	 */
	private int quantidade;
	private BigDecimal valorProduto;
	/**
	 * Held apart from valorProduto, and the bean computes no net price.
	 */
	private BigDecimal valorDesconto;

	public String getCodigoEAN() {
		return codigoEAN;
	}

	public void setCodigoEAN(String codigoEAN) {
		this.codigoEAN = codigoEAN;
	}

	public int getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(int quantidade) {
		this.quantidade = quantidade;
	}

	public BigDecimal getValorProduto() {
		return valorProduto;
	}

	public void setValorProduto(BigDecimal valorProduto) {
		this.valorProduto = valorProduto;
	}

	public BigDecimal getValorDesconto() {
		return valorDesconto;
	}

	public void setValorDesconto(BigDecimal valorDesconto) {
		this.valorDesconto = valorDesconto;
	}

}
