/*
 * Wraps the list of CartaoPrepagoDigitalResposta items from the query. The setter keeps the given
 * list itself, so later changes to it show through the getter.
 */
package com.fensaro.ctfclient.servicos;

import java.util.List;

/**
 * Cartoes pre-pagos digitais da consulta.
 */
public class RespostaConsultaCartaoPrepagoDigital {

	private List<CartaoPrepagoDigitalResposta> listCartaoPrepagoDigital;

	public List<CartaoPrepagoDigitalResposta> getListCartaoPrepagoDigital() {
		return listCartaoPrepagoDigital;
	}

	public void setListCartaoPrepagoDigital(List<CartaoPrepagoDigitalResposta> listCartaoPrepagoDigital) {
		this.listCartaoPrepagoDigital = listCartaoPrepagoDigital;
	}

}
