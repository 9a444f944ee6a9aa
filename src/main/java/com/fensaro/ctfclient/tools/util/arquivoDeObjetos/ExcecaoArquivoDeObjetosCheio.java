/*
 * Raised when the object file or its directory has no room; it always uses one fixed message code
 * and no cause.
 */
package com.fensaro.ctfclient.tools.util.arquivoDeObjetos;

import com.fensaro.ctfclient.tools.services.exceptions.ExcecaoLocal;

/** Nao ha espaco no arquivo (ou no diretorio) para o objeto. */
public class ExcecaoArquivoDeObjetosCheio extends ExcecaoLocal {

	private static final long serialVersionUID = 1L;

	public ExcecaoArquivoDeObjetosCheio() {
		super("AOB001");
	}
}
