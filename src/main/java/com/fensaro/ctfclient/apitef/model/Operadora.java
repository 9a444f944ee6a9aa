/*
 * Serializable pair of an authorizer code and an operator name, filled by the two-argument
 * constructor or by setters; OperadoraTelefonia builds on it.
 */
package com.fensaro.ctfclient.apitef.model;

import java.io.Serializable;

public class Operadora implements Serializable {

	/**
	 * Kept fixed so that streams written earlier still deserialize; changing it makes them fail.
	 */
	private static final long serialVersionUID = 1L;

	public Operadora() {
		super();
	}

	public Operadora(final String autorizadora, final String nome) {
		super();
		this.autorizadora = autorizadora;
		this.nome = nome;
	}

	/**
	 * Código que representa a autorizadora
	 */
	private String autorizadora;

	/**
	 * Nome da operadora
	 */
	private String nome;

	public String getAutorizadora() {
		return autorizadora;
	}

	public void setAutorizadora(String autorizadora) {
		this.autorizadora = autorizadora;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}
}
