/*
 * Bean of six text fields for a sub-merchant's identity and address: id, CNPJ, street, city, state
 * and postal code. All are null until set.
 */
package com.fensaro.ctfclient.apitef.model;

/**
 * Sub comercio (marketplace) informado na transacao.
 */
public class SubComercio {

	private String id;
	/**
	 * Kept as text, so a CNPJ keeps its leading zeros and any punctuation as given. Nothing here
	 * checks its format.
	 */
	private String cnpj;
	private String logradouro;
	private String cidade;
	private String estado;
	private String cep;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public String getLogradouro() {
		return logradouro;
	}

	public void setLogradouro(String logradouro) {
		this.logradouro = logradouro;
	}

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

}
