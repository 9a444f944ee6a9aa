/*
 * Models a card-invoice payment response as a mutable bean whose getters and setters pass each
 * value through unchanged, with no checks between the amounts. Unlike RespostaPagamentoEletronico,
 * it does not implement Serializable. It shares the cmc7, codigoBarras, correspondenteBancario,
 * due date, mode and adjustment fields of RespostaCorrespondenteBancario and adds its own amounts
 * and a document number.
 */
package com.fensaro.ctfclient.servicos;

import com.fensaro.ctfclient.operacoes.model.CorrespondenteBancario;

import java.math.BigDecimal;
import java.util.Date;

public class RespostaPagamentoFaturaCartao {
	
	private String cmc7;
	private String codigoBarras;
	/**
	 * Holds a reference to the CorrespondenteBancario passed in, not a copy; it is null until
	 * setCorrespondenteBancario is called.
	 */
	private CorrespondenteBancario correspondenteBancario;
	private Date dataVencimento;
	private int modalidadePagamento;
	private int modoEntrada;
	/**
	 * pagamentoMinimo, valorOriginal and valorDevido are independent values; none is computed from
	 * the others or from valorAcrescimo and valorDesconto.
	 */
	private BigDecimal pagamentoMinimo;
	private BigDecimal valorAcrescimo;
	private BigDecimal valorDesconto;
	private BigDecimal valorOriginal;
	private BigDecimal valorDevido;
	/**
	 * Starts as the string "0" rather than null, so a response whose document number is never set
	 * still returns "0"; calling setNumeroDocumento(null) replaces it with null.
	 */
	private String numeroDocumento = "0";	
		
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
	
	public BigDecimal getValorOriginal() {
		return valorOriginal;
	}
	
	public void setValorOriginal(BigDecimal valorOriginal) {
		this.valorOriginal = valorOriginal;
	}
	
	public BigDecimal getValorDevido() {
		return valorDevido;
	}
	
	public void setValorDevido(BigDecimal valorDevido) {
		this.valorDevido = valorDevido;
	}
	
	public BigDecimal getPagamentoMinimo() {
		return pagamentoMinimo;
	}
	
	public void setPagamentoMinimo(BigDecimal pagamentoMinimo) {
		this.pagamentoMinimo = pagamentoMinimo;
	}
	
	public String getNumeroDocumento() {
		return numeroDocumento;
	}
	
	public void setNumeroDocumento(String numeroDocumento) {
		this.numeroDocumento = numeroDocumento;
	}

}
