/*
 * Carries the answer of the digital credit values query. It holds the operator code, the DDD and
 * telephone that were queried, the fixed credit amounts and bonus amounts as two collections with
 * a separate count for each, and a minimum and maximum for a variable amount. Every accessor reads
 * or writes one field directly, with no validation or copying.
 */
package com.fensaro.ctfclient.servicos;

import java.math.BigDecimal;
import java.util.Collection;

/**
 * Valores de recarga (credito digital) oferecidos pela operadora para o telefone consultado.
 */
public class RespostaConsultaValoresCreditoDigital {

	private int versaoLayout;
	private String codigoOperadora;
	/**
	 * The field and its accessors use the upper-case name DDD, and JavaBeans introspection keeps a
	 * name whose first two letters are capitals as is, so the property is seen as "DDD", not
	 * "dDD".
	 */
	private String DDD;
	private String telefone;
	/**
	 * qtdeValores and qtdeBonus are stored apart from the collections, and nothing here keeps them
	 * equal to the sizes of valoresCreditoDigital and valoresBonus.
	 */
	private int qtdeValores;
	private int qtdeBonus;
	/**
	 * The variable limits are BigDecimal and stay null until they are set.
	 */
	private BigDecimal valorVariavelMinimo;
	private BigDecimal valorVariavelMaximo;
	/**
	 * Both collections are kept by reference, so a change the caller makes later to the collection
	 * it passed in shows up here too.
	 */
	private Collection<BigDecimal> valoresCreditoDigital;
	private Collection<BigDecimal> valoresBonus;

	public int getVersaoLayout() {
		return versaoLayout;
	}

	public void setVersaoLayout(int versaoLayout) {
		this.versaoLayout = versaoLayout;
	}

	public String getCodigoOperadora() {
		return codigoOperadora;
	}

	public void setCodigoOperadora(String codigoOperadora) {
		this.codigoOperadora = codigoOperadora;
	}

	public String getDDD() {
		return DDD;
	}

	public void setDDD(String DDD) {
		this.DDD = DDD;
	}

	public String getTelefone() {
		return telefone;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}

	public int getQtdeValores() {
		return qtdeValores;
	}

	public void setQtdeValores(int qtdeValores) {
		this.qtdeValores = qtdeValores;
	}

	public int getQtdeBonus() {
		return qtdeBonus;
	}

	public void setQtdeBonus(int qtdeBonus) {
		this.qtdeBonus = qtdeBonus;
	}

	public BigDecimal getValorVariavelMinimo() {
		return valorVariavelMinimo;
	}

	public void setValorVariavelMinimo(BigDecimal valorVariavelMinimo) {
		this.valorVariavelMinimo = valorVariavelMinimo;
	}

	public BigDecimal getValorVariavelMaximo() {
		return valorVariavelMaximo;
	}

	public void setValorVariavelMaximo(BigDecimal valorVariavelMaximo) {
		this.valorVariavelMaximo = valorVariavelMaximo;
	}

	public Collection<BigDecimal> getValoresCreditoDigital() {
		return valoresCreditoDigital;
	}

	public void setValoresCreditoDigital(Collection<BigDecimal> valoresCreditoDigital) {
		this.valoresCreditoDigital = valoresCreditoDigital;
	}

	public Collection<BigDecimal> getValoresBonus() {
		return valoresBonus;
	}

	public void setValoresBonus(Collection<BigDecimal> valoresBonus) {
		this.valoresBonus = valoresBonus;
	}

}
