package com.fensaro.ctfclient.excecoes;

/**
 * Classe que reflete a execao gerada a partir de dados invalidos
 * 
 */
public class InvalidDataException extends ExcecaoApiAc {
	/**
	 * Identificador padrao da classe
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Construtor com o codigo interno
	 */
	public InvalidDataException(String msg) {
		// The message is the code returned by getCodigo.
		super(msg);
	}

}
