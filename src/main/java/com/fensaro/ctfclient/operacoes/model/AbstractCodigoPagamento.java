/*
 * Shared base for payment codes read from a bill. It stores the raw code and a type flag that
 * subclass constructors set, and holds block-count constants. Its helper strips the check
 * characters from a typed digit line.
 */
package com.fensaro.ctfclient.operacoes.model;

import java.math.BigDecimal;

public abstract class AbstractCodigoPagamento {
	public static final int TITULO = 1;
	public static final int CONVENIO = 2;

	public static final int QUANTIDADE_BLOCOS_TITULO = 5;
	public static final int QUANTIDADE_BLOCOS_CONVENIO = 4;
	
	private int tipoConta;
	private String codigoPagamento;
	
	public AbstractCodigoPagamento(String codigoPagamento) {
		super();
		this.codigoPagamento = codigoPagamento;		
	}

	protected void setTipoConta(int tipoConta) {
		this.tipoConta = tipoConta;
	}

	public int getTipoConta() {
		return tipoConta;
	}

	public String getCodigoPagamento() {
		return codigoPagamento;
	}

	public abstract BigDecimal getValor();
	
	/**
	 * Limpa o código de pagamento, removendo todos os digitos conferencia
	 */
	public static String retiraDigitos(String codigo) {
		String retorno = "";
		int idx = 0;
		// Copies four 11-character blocks starting at 0, 12, 24 and 36 and drops the character
		// after each one. The input must be at least 47 characters long, and a 48-character line
		// gives 44.
		for (int i = 0; i < 4; i++) {
			retorno += codigo.substring(idx, idx+11);
			idx = idx + 12;
		}
		return retorno;
	}
}
