/*
 * Holds one installment amount as a BigDecimal, which stays null until setValor is called.
 */
package com.fensaro.ctfclient.operacoes.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Parcela de uma transacao parcelada.
 */
public class Parcela implements Serializable {

	private BigDecimal valor;

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

}
