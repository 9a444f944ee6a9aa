/*
 * Carries five BigDecimal amounts of a prepaid card activation: card value, bonus, activation,
 * discount and amount paid. Each is set and read on its own, and no method derives one from
 * another, so valorPago is exactly what its setter received, not a sum of the others. Any amount
 * never set stays null.
 */
package com.fensaro.ctfclient.servicos;

import java.math.BigDecimal;

/**
 * Valores da ativacao de cartao pre-pago.
 */
public class RespostaAtivacaoCartaoPrepago {

	private BigDecimal valorCartaoPrepago;
	private BigDecimal valorBonus;
	private BigDecimal valorAtivacao;
	private BigDecimal valorDesconto;
	private BigDecimal valorPago;

	public BigDecimal getValorCartaoPrepago() {
		return valorCartaoPrepago;
	}

	public void setValorCartaoPrepago(BigDecimal valorCartaoPrepago) {
		this.valorCartaoPrepago = valorCartaoPrepago;
	}

	public BigDecimal getValorBonus() {
		return valorBonus;
	}

	public void setValorBonus(BigDecimal valorBonus) {
		this.valorBonus = valorBonus;
	}

	public BigDecimal getValorAtivacao() {
		return valorAtivacao;
	}

	public void setValorAtivacao(BigDecimal valorAtivacao) {
		this.valorAtivacao = valorAtivacao;
	}

	public BigDecimal getValorDesconto() {
		return valorDesconto;
	}

	public void setValorDesconto(BigDecimal valorDesconto) {
		this.valorDesconto = valorDesconto;
	}

	public BigDecimal getValorPago() {
		return valorPago;
	}

	public void setValorPago(BigDecimal valorPago) {
		this.valorPago = valorPago;
	}

}
