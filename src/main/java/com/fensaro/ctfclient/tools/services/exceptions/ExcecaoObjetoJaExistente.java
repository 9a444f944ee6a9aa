/*
 * Raised when an object being added already exists; codigoMensagem is passed to ExcecaoLocal
 * unchanged.
 */
package com.fensaro.ctfclient.tools.services.exceptions;

/** O objeto que se quer incluir ja existe. */
public class ExcecaoObjetoJaExistente extends ExcecaoLocal {

	private static final long serialVersionUID = 1L;

	public ExcecaoObjetoJaExistente(String codigoMensagem) {
		super(codigoMensagem);
	}
}
