/*
 * Invalid-CGC exception; since it is an ExcecaoStringInvalido, handlers of that type catch it too,
 * and its default code is EX03.
 */
package com.fensaro.ctfclient.excecoes;

/**
 * Classe que reflete a execao ExcecaoCGCEmpresaInvalido
 * @see ExcecaoStringInvalido
 */
public class ExcecaoCGCEmpresaInvalido extends ExcecaoStringInvalido {
	private static final long serialVersionUID = 1L;

	/**
	 * Usa o codigo interno EX03
	 */
	public ExcecaoCGCEmpresaInvalido() {
		super("EX03");
	}

	public ExcecaoCGCEmpresaInvalido(String msg) {
		super(msg);
	}
}
