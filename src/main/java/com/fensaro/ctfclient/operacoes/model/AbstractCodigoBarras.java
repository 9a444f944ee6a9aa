/*
 * Base for a parsed payment code. It keeps the raw code text and a type flag, which subclasses set
 * to TITULO or CONVENIO through the protected setter, and makes each subclass supply the amount.
 */
package com.fensaro.ctfclient.operacoes.model;

import java.math.BigDecimal;

public abstract class AbstractCodigoBarras {
	public static final int TITULO = 1;
	public static final int CONVENIO = 2;

	private int tipoConta;
	private String codigoBarras;
	
	public AbstractCodigoBarras(String codigoBarras) {
		super();
		this.codigoBarras = codigoBarras;		
	}

	protected void setTipoConta(int tipoConta) {
		this.tipoConta = tipoConta;
	}

	public int getTipoConta() {
		return tipoConta;
	}

	public String getCodigoBarras() {
		return codigoBarras;
	}

	public abstract BigDecimal getValor();
}
