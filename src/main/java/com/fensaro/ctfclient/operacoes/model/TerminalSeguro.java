/*
 * Serializable holder for a terminal's RSA public key: an index, a modulus and an exponent, all
 * kept as plain strings with no parsing or validation.
 */
package com.fensaro.ctfclient.operacoes.model;

import java.io.Serializable;

public class TerminalSeguro implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Indice da chave pública do terminal. 
	 */
	private String indiceChave;
	
	/**
	 * Módulo para cifração RSA.
	 */
	private String moduloChave;
	
	/**
	 * Exponente para cifração RSA.
	 */
	private String exponenteChave;

	public TerminalSeguro() {
	}

	/**
	 * Stores the three values as given; the no-argument constructor instead leaves all three null
	 * for the setters to fill later.
	 */
	public TerminalSeguro(String indiceChave, String moduloChave, String exponenteChave) {
		this.indiceChave = indiceChave;
		this.moduloChave = moduloChave;
		this.exponenteChave = exponenteChave;
	}

	public String getIndiceChave() {
		return indiceChave;
	}

	public void setIndiceChave(String indiceChave) {
		this.indiceChave = indiceChave;
	}

	public String getModuloChave() {
		return moduloChave;
	}

	public void setModuloChave(String moduloChave) {
		this.moduloChave = moduloChave;
	}

	public String getExponenteChave() {
		return exponenteChave;
	}

	public void setExponenteChave(String exponenteChave) {
		this.exponenteChave = exponenteChave;
	}
}
