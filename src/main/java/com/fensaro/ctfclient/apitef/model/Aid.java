/*
 * Serializable bean holding one AID's fields. Every property is read and written only through its
 * getter and setter, and no setter checks its input. The String fields stay null until they are
 * set.
 */
package com.fensaro.ctfclient.apitef.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * AID (aplicacao de cartao com chip) de uma tabela de carga do pinpad.
 */
public class Aid implements Serializable {

	/**
	 * Kept as text, so leading zeros in an identifier are preserved as given.
	 */
	private String applicationId;
	private String indice;
	private String rede;
	private String tipoAplicacao;
	/**
	 * Primitive booleans start false, so an AID that has not been set up is neither contactless
	 * nor prioritario.
	 */
	private boolean contactless;
	private boolean prioritario;
	/**
	 * Null until set, unlike the boolean fields.
	 */
	private BigDecimal limiteTransacionalContactless;

	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	public String getIndice() {
		return indice;
	}

	public void setIndice(String indice) {
		this.indice = indice;
	}

	public String getRede() {
		return rede;
	}

	public void setRede(String rede) {
		this.rede = rede;
	}

	public String getTipoAplicacao() {
		return tipoAplicacao;
	}

	public void setTipoAplicacao(String tipoAplicacao) {
		this.tipoAplicacao = tipoAplicacao;
	}

	public boolean isContactless() {
		return contactless;
	}

	public void setContactless(boolean contactless) {
		this.contactless = contactless;
	}

	public boolean isPrioritario() {
		return prioritario;
	}

	public void setPrioritario(boolean prioritario) {
		this.prioritario = prioritario;
	}

	public BigDecimal getLimiteTransacionalContactless() {
		return limiteTransacionalContactless;
	}

	public void setLimiteTransacionalContactless(BigDecimal limiteTransacionalContactless) {
		this.limiteTransacionalContactless = limiteTransacionalContactless;
	}

}
