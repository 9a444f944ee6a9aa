/*
 * Exception for a corrupted file; the no-argument form passes EX02 to ExcecaoApiAc, and the other
 * passes the caller's message.
 */
package com.fensaro.ctfclient.excecoes;

/**
 * Classe que reflete a execao ExcecaoArquivoCorrompido
 * @see ExcecaoApiAc
 */
public class ExcecaoArquivoCorrompido extends ExcecaoApiAc {
	private static final long serialVersionUID = 1L;

	/**
	 * Usa o codigo interno EX02
	 */
	public ExcecaoArquivoCorrompido() {
		super("EX02");
	}

	public ExcecaoArquivoCorrompido(String msg) {
		super(msg);
	}
}
