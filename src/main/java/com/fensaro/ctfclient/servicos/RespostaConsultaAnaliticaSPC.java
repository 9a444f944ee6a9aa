/*
 * Holds the bit62 string of the response as one unparsed value, null until set.
 */
package com.fensaro.ctfclient.servicos;

/**
 * Retorno (bit 62) da consulta analitica SPC.
 */
public class RespostaConsultaAnaliticaSPC {

	private String bit62;

	public String getBit62() {
		return bit62;
	}

	public void setBit62(String bit62) {
		this.bit62 = bit62;
	}

}
