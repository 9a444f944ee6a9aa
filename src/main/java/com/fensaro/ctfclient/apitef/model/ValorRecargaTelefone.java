/*
 * Serializable holder for one phone top-up option: an amount (valor), a bonus, and a minimum and a
 * maximum, all BigDecimal so money keeps its exact decimal scale. The no-argument constructor
 * leaves all four null for the setters to fill. The four-argument constructor stores the values as
 * given, with no check of sign or of minimum against maximum.
 */
package com.fensaro.ctfclient.apitef.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Valor de recarga de celular oferecido pela operadora.
 */
public class ValorRecargaTelefone implements Serializable {

	private BigDecimal valor;
	private BigDecimal bonus;
	private BigDecimal valorMinimo;
	private BigDecimal valorMaximo;

	public ValorRecargaTelefone() {
	}

	public ValorRecargaTelefone(BigDecimal valor, BigDecimal bonus, BigDecimal valorMinimo, BigDecimal valorMaximo) {
		this.valor = valor;
		this.bonus = bonus;
		this.valorMinimo = valorMinimo;
		this.valorMaximo = valorMaximo;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	public BigDecimal getBonus() {
		return bonus;
	}

	public void setBonus(BigDecimal bonus) {
		this.bonus = bonus;
	}

	public BigDecimal getValorMinimo() {
		return valorMinimo;
	}

	public void setValorMinimo(BigDecimal valorMinimo) {
		this.valorMinimo = valorMinimo;
	}

	public BigDecimal getValorMaximo() {
		return valorMaximo;
	}

	public void setValorMaximo(BigDecimal valorMaximo) {
		this.valorMaximo = valorMaximo;
	}

}
