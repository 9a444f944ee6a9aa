package com.fensaro.ctfclient.operacoes.model;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Holds bill data. Only codigoBarras has a default, the empty string; the date and both amounts
 * stay null until set.
 */
public abstract class Conta {


	/**
	 * Código de barras da conta
	 */
	private String codigoBarras =  "";

	/**
	 * Data de vencimento da conta
	 */
	private Date dataVencimento;

	/**
	 * Valor de desconto
	 */
	private BigDecimal valorDesconto;

	/**
	 * Valor de Acréscimo
	 */
	private BigDecimal valorAcrescimo;

	/**
	 * Configura o código de barras
	 */
	public void setCodigoBarras(String codigoBarras){
		this.codigoBarras = codigoBarras;
	}

	/**
	 * Obtem o código de barras
	 */
	public String getCodigoBarras(){
		return codigoBarras;
	}

	/**
	 * Configura a data de vencimento da conta
	 */
	public void setDataVencimento(Date dataVencimento) {
		this.dataVencimento = dataVencimento;
	}
	/**
	 * Obtem a data de vencimento
	 * @return dataVencimento - data de vencimento da conta
	 */
	public Date getDataVencimento() {
		return dataVencimento;
	}

	/**
	 * Configura o valor de desconto da conta
	 * @param valorDesconto - desconto
	 */
	public void setValorDesconto(BigDecimal valorDesconto) {
		this.valorDesconto = valorDesconto;
	}

	/**
	 * Obtem o valor de desconto da conta
	 * @return valorDesconto - Obtem o valor de desconto
	 */
	public BigDecimal getValorDesconto() {
		return valorDesconto;
	}

	/**
	 * Configura o valor de acréscimo
	 */
	public void setValorAcrescimo(BigDecimal valorAcrescimo) {
		this.valorAcrescimo = valorAcrescimo;
	}

	/**
	 * Obtem o valor de acréscimo
	 */
	public BigDecimal getValorAcrescimo() {
		return valorAcrescimo;
	}

	public String toString() {
		// Null fields print as "null". Lines are always separated by \n, whatever the platform.
		return "Codigo de Barras = " + codigoBarras + "\nData de Vencimento = " + dataVencimento + "\nValor Desconto = " + valorDesconto + "\nValor Acrescimo = " + valorAcrescimo + "\n";
	}


}
