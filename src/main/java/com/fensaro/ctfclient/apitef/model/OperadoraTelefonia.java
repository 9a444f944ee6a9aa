/*
 * Adds a code string and a boolean flag to the authorizer code and name inherited from Operadora.
 */
package com.fensaro.ctfclient.apitef.model;

/**
 * Classe que representa uma operadora de telefonia
 * 
 */
public class OperadoraTelefonia extends Operadora {

	private static final long serialVersionUID = 1L;

	public OperadoraTelefonia() {
		super();
	}

	public OperadoraTelefonia(String autorizadora, String nome) {
		super(autorizadora, nome);
	}

	/**
	 * Copies only the authorizer and name from the given Operadora, leaving codigo null and digito
	 * false; a null argument throws NullPointerException.
	 */
	public OperadoraTelefonia(final Operadora operadora) {
		super(operadora.getAutorizadora(), operadora.getNome());
	}

	/** Operadora Telefonia */
	private String codigo;

	/** Verificador de telefone para operadora */
	private boolean digito;

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public boolean isDigito() {
		return digito;
	}

	public void setDigito(boolean digito) {
		this.digito = digito;
	}

}
