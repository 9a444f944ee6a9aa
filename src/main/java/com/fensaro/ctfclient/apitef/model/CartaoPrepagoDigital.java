/*
 * Serializable bean with an EAN code, a description and a BigDecimal value. Each is null until its
 * setter runs.
 */
package com.fensaro.ctfclient.apitef.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Cartao pre-pago digital oferecido pela autorizadora.
 */
public class CartaoPrepagoDigital implements Serializable {

	/**
	 * Text, so the leading zeros of an EAN code survive.
	 */
	private String codigoEAN;
	private String descricao;
	private BigDecimal valor;

	public String getCodigoEAN() {
		return codigoEAN;
	}

	public void setCodigoEAN(String codigoEAN) {
		this.codigoEAN = codigoEAN;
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
