/*
 * Serializable bean for one product of an agreement, with text, BigDecimal, int and boolean
 * fields. It also holds a list of dependent products of the same type, so products can nest into a
 * tree. All changes go through plain setters with no checks. A new object starts with null
 * references, a zero count and false flags.
 */
package com.fensaro.ctfclient.apitef.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Produto ou servico de um convenio de combustivel.
 */
public class ProdutoConvenioCombustivel implements Serializable {

	private String codigo;
	private String descricao;
	/**
	 * Free text, and no value is checked here.
	 */
	private String tipo;
	/**
	 * BigDecimal, so a fractional quantity is held exactly, unlike the int repetition count below.
	 */
	private BigDecimal quantidade;
	private int quantidadeRepeticoes;
	private BigDecimal valorUnitario;
	/**
	 * This flag and the two below start false until set.
	 */
	private boolean capturaQuantidade;
	private boolean capturaValorUnitario;
	private boolean itemFinalizador;
	/**
	 * Null until set, not an empty list. The getter returns the same list object the setter
	 * stored.
	 */
	private List<ProdutoConvenioCombustivel> produtosDependentes;

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}

	public int getQuantidadeRepeticoes() {
		return quantidadeRepeticoes;
	}

	public void setQuantidadeRepeticoes(int quantidadeRepeticoes) {
		this.quantidadeRepeticoes = quantidadeRepeticoes;
	}

	public BigDecimal getValorUnitario() {
		return valorUnitario;
	}

	public void setValorUnitario(BigDecimal valorUnitario) {
		this.valorUnitario = valorUnitario;
	}

	public boolean isCapturaQuantidade() {
		return capturaQuantidade;
	}

	public void setCapturaQuantidade(boolean capturaQuantidade) {
		this.capturaQuantidade = capturaQuantidade;
	}

	public boolean isCapturaValorUnitario() {
		return capturaValorUnitario;
	}

	public void setCapturaValorUnitario(boolean capturaValorUnitario) {
		this.capturaValorUnitario = capturaValorUnitario;
	}

	public boolean isItemFinalizador() {
		return itemFinalizador;
	}

	public void setItemFinalizador(boolean itemFinalizador) {
		this.itemFinalizador = itemFinalizador;
	}

	public List<ProdutoConvenioCombustivel> getProdutosDependentes() {
		return produtosDependentes;
	}

	public void setProdutosDependentes(List<ProdutoConvenioCombustivel> produtosDependentes) {
		this.produtosDependentes = produtosDependentes;
	}

}
