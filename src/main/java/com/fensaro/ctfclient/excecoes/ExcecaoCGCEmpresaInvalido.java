package com.fensaro.ctfclient.excecoes;

/**
 * Classe que reflete a execao ExcecaoCGCEmpresaInvalido
 * @see ExcecaoApiAc
 */
public class ExcecaoCGCEmpresaInvalido extends ExcecaoApiAc {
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
