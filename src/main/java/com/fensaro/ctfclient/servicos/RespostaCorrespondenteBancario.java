/*
 * Holds the values of a bank-correspondent payment response as a mutable bean. Each private field
 * has a plain getter and setter that store and return the value unchanged. There is no validation
 * and there are no defaults, so unset object fields read as null and the two int fields read as 0.
 */
package com.fensaro.ctfclient.servicos;

import com.fensaro.ctfclient.operacoes.model.CorrespondenteBancario;

import java.math.BigDecimal;
import java.util.Date;

public class RespostaCorrespondenteBancario {
	
	private String cmc7;
	private String codigoBarras;
	private CorrespondenteBancario correspondenteBancario;
	/**
	 * Stored by reference: setDataVencimento keeps the caller's Date object and getDataVencimento
	 * hands back that same instance, so changing that Date afterwards also changes this response.
	 */
	private Date dataVencimento;
	private int modalidadePagamento;
	private int modoEntrada;
	/**
	 * The three amounts are BigDecimal and keep whatever scale the caller supplies; nothing here
	 * relates valor to valorAcrescimo or valorDesconto.
	 */
	private BigDecimal valor;
	private BigDecimal valorAcrescimo;
	private BigDecimal valorDesconto;	
	
	public String getCmc7() {
		return cmc7;
	}

	public void setCmc7(String cmc7) {
		this.cmc7 = cmc7;
	}

	public String getCodigoBarras() {
		return codigoBarras;
	}
	
	public void setCodigoBarras(String codigoBarras) {
		this.codigoBarras = codigoBarras;
	}
	
	public CorrespondenteBancario getCorrespondenteBancario() {
		return correspondenteBancario;
	}
	
	public void setCorrespondenteBancario(CorrespondenteBancario correspondenteBancario) {
		this.correspondenteBancario = correspondenteBancario;
	}
	
	public Date getDataVencimento() {
		return dataVencimento;
	}
	
	public void setDataVencimento(Date dataVencimento) {
		this.dataVencimento = dataVencimento;
	}
	
	public int getModalidadePagamento() {
		return modalidadePagamento;
	}
	
	public void setModalidadePagamento(int modalidadePagamento) {
		this.modalidadePagamento = modalidadePagamento;
	}
	
	public int getModoEntrada() {
		return modoEntrada;
	}
	
	public void setModoEntrada(int modoEntrada) {
		this.modoEntrada = modoEntrada;
	}
	
	public BigDecimal getValor() {
		return valor;
	}
	
	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}
	
	public BigDecimal getValorAcrescimo() {
		return valorAcrescimo;
	}
	
	public void setValorAcrescimo(BigDecimal valorAcrescimo) {
		this.valorAcrescimo = valorAcrescimo;
	}
	
	public BigDecimal getValorDesconto() {
		return valorDesconto;
	}
	
	public void setValorDesconto(BigDecimal valorDesconto) {
		this.valorDesconto = valorDesconto;
	}
	
}
