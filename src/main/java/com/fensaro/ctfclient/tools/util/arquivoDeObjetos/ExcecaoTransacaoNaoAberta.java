/*
 * Raised by commit or rollback when no transaction is open; it takes no arguments and always uses
 * one fixed message code.
 */
package com.fensaro.ctfclient.tools.util.arquivoDeObjetos;

import com.fensaro.ctfclient.tools.services.exceptions.ExcecaoLocal;

/** Commit ou rollback sem transacao aberta. */
public class ExcecaoTransacaoNaoAberta extends ExcecaoLocal {

	private static final long serialVersionUID = 1L;

	public ExcecaoTransacaoNaoAberta() {
		super("AOB003");
	}
}
