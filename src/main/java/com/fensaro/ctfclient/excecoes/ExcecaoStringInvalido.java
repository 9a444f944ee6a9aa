/*
 * Invalid-string exception and parent of ExcecaoCGCEmpresaInvalido and ExcecaoUsoEmpresaInvalido;
 * its default code is EX12, otherwise it carries the caller's message.
 */
package com.fensaro.ctfclient.excecoes;

/**
 * Classe que reflete a execao ExcecaoStringInvalido
 * @see ExcecaoApiAc
 */
public class ExcecaoStringInvalido extends ExcecaoApiAc {
	private static final long serialVersionUID = 1L;

	/**
	 * Usa o codigo interno EX12
	 */
	public ExcecaoStringInvalido() {
		super("EX12");
	}

	public ExcecaoStringInvalido(String msg) {
		super(msg);
	}
}
