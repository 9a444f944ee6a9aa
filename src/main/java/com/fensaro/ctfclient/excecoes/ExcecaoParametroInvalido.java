package com.fensaro.ctfclient.excecoes;

/**
 * Classe que reflete a execao gerada a partir de um parametro invalido 
 * 
 */
public class ExcecaoParametroInvalido extends ExcecaoApiAc {
	/**
	 * Identificador padrao da classe
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Construtor padrao 
	 * Usa o codigo interno EX14
	 */
	public ExcecaoParametroInvalido() {
		super("EX14");
	}
	
	public ExcecaoParametroInvalido(ExcecaoApiAc exAc){
		// Copies only the code. The source's complement, detail, cause and cached trace are not
		// carried over.
		super(exAc.getCodigo());
	}

	/**
	 * Construtor padrao
	 * 
	 * @param msg -
	 *            codigo interno
	 */
	public ExcecaoParametroInvalido(String msg) {
		super(msg);
	}

	/**
	 * Construtor padrao excecao _mensagem__complemento_[detalhe]
	 * 
	 * @param msg -
	 *            codigoInterno
	 * @param detalhe -
	 *            detalhe
	 */
	public ExcecaoParametroInvalido(String msg, String detalhe) {
		// The complement is empty rather than null, so appendComplemento adds to text.
		super(msg, "", detalhe);
	}

}
