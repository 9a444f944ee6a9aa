/*
 * Holds an instalment count, a display text and a receipt text that is reformatted each time it is
 * read.
 */
package com.fensaro.ctfclient.apitef.model;

import org.apache.commons.lang3.StringUtils;

public class ProdutoSimulacaoCrediario {

	/** Número de parcelas */
	private int numParcelas;

	/** Descrição do produto */
	private String itemDisplay;
	
	private String cupom;

	public int getNumParcelas() {
		return numParcelas;
	}

	public void setNumParcelas(int numParcelas) {
		this.numParcelas = numParcelas;
	}

	public String getItemDisplay() {
		return itemDisplay;
	}

	public void setItemDisplay(String itemDisplay) {
		this.itemDisplay = itemDisplay;
	}

	/**
	 * Splits the receipt on '#', replaces the first '|' in each line with spaces so the line fills
	 * qntCaracteresLinha, and rejoins with a '#' after every line. Width 10 and line "A|B" give 8
	 * spaces and 10 characters; an overlong line still gets one space. An unset cupom throws
	 * NullPointerException.
	 */
	public String getCupom(int qntCaracteresLinha) {
		StringBuilder builder = new StringBuilder();
		String[] linhasCupom = cupom.split("#");
		for (String linha : linhasCupom) {
			int numeroEspacos = qntCaracteresLinha - linha.length() + 1;
			if (numeroEspacos < 1) {
				numeroEspacos =1;
			}
			linha = linha.replaceFirst("\\|", StringUtils.repeat(" ",numeroEspacos));
			builder.append(linha);
			builder.append('#');
		}
		return builder.toString();
	}

	public void setCupom(String cupom) {
		this.cupom = cupom;
	}
	
}
