/*
 * Checked exception for an input syntax error; it keeps the error code and the field position as
 * final fields and also writes both into the message text.
 */
package com.fensaro.ctfclient.integracao;

/**
 * Erro de sintaxe numa linha de entrada: o codigo do erro e a posicao (campo) onde ocorreu.
 */
public class SyntaxError extends Exception {

	private static final long serialVersionUID = 1L;
	private final int codigo;
	private final int posicao;

	public SyntaxError(int codigo, int posicao) {
		super("erro de sintaxe " + codigo + " na posicao " + posicao);
		this.codigo = codigo;
		this.posicao = posicao;
	}

	public int getCodigo() {
		return codigo;
	}

	public int getPosicao() {
		return posicao;
	}
}
