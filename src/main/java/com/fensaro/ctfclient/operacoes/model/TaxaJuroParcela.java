/*
 * Holds one row of a financing simulation: plan code, installment number, interest rate,
 * installment value and total. The int fields read 0 and the BigDecimal fields read null until
 * they are set. valorTotal is stored as given and is not computed from valor and numero.
 */
package com.fensaro.ctfclient.operacoes.model;

import java.math.BigDecimal;

/**
 * Parcela com taxa de juros de uma simulacao de financiamento.
 */
public class TaxaJuroParcela {

	private int codigoPlano;
	private int numero;
	private BigDecimal taxaJuros;
	private BigDecimal valor;
	private BigDecimal valorTotal;

	public int getCodigoPlano() {
		return codigoPlano;
	}

	public void setCodigoPlano(int codigoPlano) {
		this.codigoPlano = codigoPlano;
	}

	public int getNumero() {
		return numero;
	}

	public void setNumero(int numero) {
		this.numero = numero;
	}

	public BigDecimal getTaxaJuros() {
		return taxaJuros;
	}

	public void setTaxaJuros(BigDecimal taxaJuros) {
		this.taxaJuros = taxaJuros;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	public BigDecimal getValorTotal() {
		return valorTotal;
	}

	public void setValorTotal(BigDecimal valorTotal) {
		this.valorTotal = valorTotal;
	}

}
