package com.fensaro.ctfclient.tools.services.exceptions;

public class ExcecaoParametroInvalido extends ExcecaoLocal {
	/**
	 * Permite serialização desta ou dos objetos que a contêm como atributos.
	 */
	private static final long serialVersionUID = 1L;

	public ExcecaoParametroInvalido() {
		// Message code used when none is given.
		super("EX14");
	}

	/**
	 * Cria uma exceção com o código de mensagem de outra exceção.
	 *
	 * @param e
	 *            ExcecaoLocal
	 */
	public ExcecaoParametroInvalido(ExcecaoLocal e) {
		// Copies only the message code. The complemento, detalhe and original exception of e are
		// not carried over.
		super(e.getCodigo());
	}

	/**
	 * Cria uma exceção com o código de mensagem.
	 *
	 * @param codigoMensagem
	 *            String
	 */
	public ExcecaoParametroInvalido(String codigoMensagem) {
		super(codigoMensagem);
	}

	/**
	 * Cria uma exceção com o código de mensagem e com detalhe.
	 *
	 * @param codigoMensagem
	 *            String
	 * @param apelido_servidor
	 *            String
	 */
	public ExcecaoParametroInvalido(String codigoMensagem, String apelido_servidor) {
		// The server alias goes in as detalhe with an empty complemento, so printStackTrace shows
		// it without ":".
		super(codigoMensagem, "", apelido_servidor);
	}
}
