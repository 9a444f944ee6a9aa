/*
 * Describes one product in a split payment: identification type, code, quantity, unit price, name,
 * sub-seller id, interest value and a fee given both as a percentage and as a value. Every field
 * is a boxed or reference type, so null marks a value that was never set.
 */
package com.fensaro.ctfclient.apitef.model;

import java.math.BigDecimal;

public class ProdutoSplitPagamento {

	/** Tipo de Identificação */
	private Integer tipoIdentificacao;

	/** Código Produto */
	private String codigo;

	/** Quantidade do produto */
	private Integer quantidade;

	/** Valor Unitário do Produto */
	private BigDecimal valorUnitario;

	/** Descrição do Produto */
	private String nome;

	/** Identificador do Sub-Seller */
	private String idSubseller;

	/** Valor dos juros */
	private BigDecimal valorJuros;

	/** Porcentagem da taxa percentual */
	private BigDecimal porcentagemTaxa;

	/** Valor da taxa percentual */
	private BigDecimal valorTaxa;

	/**
	 * Leaves every field null.
	 */
	public ProdutoSplitPagamento() {
	}

	/**
	 * Stores the nine arguments unchanged; no relation between porcentagemTaxa and valorTaxa, or
	 * between quantity and unit price, is computed or checked here.
	 */
	public ProdutoSplitPagamento(final Integer tipoIdentificacao, final String codigo, final Integer quantidade,
			final BigDecimal valorUnitario, final String nome, final String idSubseller, final BigDecimal valorJuros,
			BigDecimal porcentagemTaxa, BigDecimal valorTaxa) {
		this.tipoIdentificacao = tipoIdentificacao;
		this.codigo = codigo;
		this.quantidade = quantidade;
		this.valorUnitario = valorUnitario;
		this.nome = nome;
		this.idSubseller = idSubseller;
		this.valorJuros = valorJuros;
		this.porcentagemTaxa = porcentagemTaxa;
		this.valorTaxa = valorTaxa;
	}

	/**
	 * Sets only the unit price; all other fields stay null until their setters run.
	 */
	public ProdutoSplitPagamento(BigDecimal valorUnitario) {
		this.valorUnitario = valorUnitario;
	}

	public Integer getTipoIdentificacao() {
		return tipoIdentificacao;
	}

	public void setTipoIdentificacao(Integer tipoIdentificacao) {
		this.tipoIdentificacao = tipoIdentificacao;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	/**
	 * Returns the boxed count, which is null when unset; unboxing it into an int at the caller
	 * then throws NullPointerException.
	 */
	public Integer getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(Integer quantidade) {
		this.quantidade = quantidade;
	}

	public BigDecimal getValorUnitario() {
		return valorUnitario;
	}

	public void setValorUnitario(BigDecimal valorUnitario) {
		this.valorUnitario = valorUnitario;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getIdSubseller() {
		return idSubseller;
	}

	public void setIdSubseller(String idSubseller) {
		this.idSubseller = idSubseller;
	}

	public BigDecimal getValorJuros() {
		return this.valorJuros;
	}

	public void setValorJuros(BigDecimal valorJuros) {
		this.valorJuros = valorJuros;
	}

	public BigDecimal getPorcentagemTaxa() {
		return porcentagemTaxa;
	}

	public void setPorcentagemTaxa(BigDecimal porcentagemTaxa) {
		this.porcentagemTaxa = porcentagemTaxa;
	}

	public BigDecimal getValorTaxa() {
		return valorTaxa;
	}

	public void setValorTaxa(BigDecimal valorTaxa) {
		this.valorTaxa = valorTaxa;
	}
}
