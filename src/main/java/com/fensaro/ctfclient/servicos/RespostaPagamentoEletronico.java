/*
 * Carries the fields of an electronic payment response as a Serializable bean. Its getters and
 * setters store and return each value as given, with no checks, conversion or defaults. Object
 * fields start as null and the three int fields start as 0 until set.
 */
package com.fensaro.ctfclient.servicos;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class RespostaPagamentoEletronico implements Serializable{

	/**
	 * Fixed stream version for Java serialization; if it changes, instances written under the old
	 * value fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String autenticacao;
	private String cmc7;
	/**
	 * Named codigoBarra in the singular, so its accessors are getCodigoBarra and setCodigoBarra,
	 * unlike the getCodigoBarras pair in the other response classes of this package.
	 */
	private String codigoBarra;
	/**
	 * Both Date fields are kept by reference: the getter returns the very instance passed to the
	 * setter, so later changes to it show through here and in any serialized copy taken
	 * afterwards.
	 */
	private Date dataContabil;
	private Date dataVencimento;
	private String filler;
	private int formaPagamento;
	private int modalidadePagamento;
	private int modoEntrada;
	private String nomeCedente;
	private String numeroConcessionaria;
	private BigDecimal valorAcrescimo;
	private BigDecimal valorDesconto;
	/**
	 * Every field is of a serializable type (String, Date, BigDecimal, int), which default Java
	 * serialization needs in order to write the object.
	 */
	private BigDecimal valorPagamento;
	
	public String getAutenticacao() {
		return autenticacao;
	}
	public void setAutenticacao(String autenticacao) {
		this.autenticacao = autenticacao;
	}
	public String getCmc7() {
		return cmc7;
	}
	public void setCmc7(String cmc7) {
		this.cmc7 = cmc7;
	}
	public String getCodigoBarra() {
		return codigoBarra;
	}
	public void setCodigoBarra(String codigoBarra) {
		this.codigoBarra = codigoBarra;
	}
	public Date getDataContabil() {
		return dataContabil;
	}
	public void setDataContabil(Date dataContabil) {
		this.dataContabil = dataContabil;
	}
	public Date getDataVencimento() {
		return dataVencimento;
	}
	public void setDataVencimento(Date dataVencimento) {
		this.dataVencimento = dataVencimento;
	}
	public String getFiller() {
		return filler;
	}
	public void setFiller(String filler) {
		this.filler = filler;
	}
	public int getFormaPagamento() {
		return formaPagamento;
	}
	public void setFormaPagamento(int formaPagamento) {
		this.formaPagamento = formaPagamento;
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
	public String getNomeCedente() {
		return nomeCedente;
	}
	public void setNomeCedente(String nomeCedente) {
		this.nomeCedente = nomeCedente;
	}
	public String getNumeroConcessionaria() {
		return numeroConcessionaria;
	}
	public void setNumeroConcessionaria(String numeroConcessionaria) {
		this.numeroConcessionaria = numeroConcessionaria;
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
	public BigDecimal getValorPagamento() {
		return valorPagamento;
	}
	public void setValorPagamento(BigDecimal valorPagamento) {
		this.valorPagamento = valorPagamento;
	}

}
