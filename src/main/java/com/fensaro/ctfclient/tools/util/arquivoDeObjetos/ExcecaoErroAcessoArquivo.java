/*
 * Wraps a read or write failure on the object file, keeping the underlying Throwable as the cause
 * with the caller's message code.
 */
package com.fensaro.ctfclient.tools.util.arquivoDeObjetos;

import com.fensaro.ctfclient.tools.services.exceptions.ExcecaoLocal;

/** Erro de leitura ou gravacao do arquivo de objetos. */
public class ExcecaoErroAcessoArquivo extends ExcecaoLocal {

	private static final long serialVersionUID = 1L;

	public ExcecaoErroAcessoArquivo(String codigoMensagem, Throwable t) {
		super(codigoMensagem, t);
	}
}
