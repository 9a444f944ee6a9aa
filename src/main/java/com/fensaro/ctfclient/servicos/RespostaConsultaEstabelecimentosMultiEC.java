/*
 * Wraps the list of EstabelecimentoMultiECResposta entries returned by the query. The setter keeps
 * the given list itself rather than a copy, so later changes to that list show through the getter.
 */
package com.fensaro.ctfclient.servicos;

import java.util.List;

/**
 * Estabelecimentos comerciais configurados (multi EC).
 */
public class RespostaConsultaEstabelecimentosMultiEC {

	private List<EstabelecimentoMultiECResposta> listEstabelecimentosComerciais;

	public List<EstabelecimentoMultiECResposta> getListEstabelecimentosComerciais() {
		return listEstabelecimentosComerciais;
	}

	public void setListEstabelecimentosComerciais(List<EstabelecimentoMultiECResposta> listEstabelecimentosComerciais) {
		this.listEstabelecimentosComerciais = listEstabelecimentosComerciais;
	}

}
