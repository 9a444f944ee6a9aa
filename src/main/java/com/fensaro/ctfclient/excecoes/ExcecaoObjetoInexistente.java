package com.fensaro.ctfclient.excecoes;

/**
 * Classe que reflete a execao gerada a partir de um objeto desejado não encontrado 
 * @see ExcecaoApiAc
 */
public class ExcecaoObjetoInexistente extends ExcecaoApiAc {
	/**
	 * Identificador padrao da classe
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Construtor padrao 
	 * Usa o codigo interno EX05
	 */
	public ExcecaoObjetoInexistente() {
		super("EX05");
	}

	/**
	 * Construtor padrao
	 * @param objeto - codigo interno
	 */
	public ExcecaoObjetoInexistente(String objeto) {
		// The argument becomes the code. ConstantesConfiguracao passes the missing key here, so
		// getCodigo returns that key instead of EX05.
		super(objeto);
	}

	/**
	 * Construtor padrao excecao _mensagem__complemento_[detalhe]
	 * @param msg
	 * @param complemento
	 * @param detalhe
	 */
	public ExcecaoObjetoInexistente(String msg, String complemento, String detalhe) {
		super(msg, complemento, detalhe);
	}

}
