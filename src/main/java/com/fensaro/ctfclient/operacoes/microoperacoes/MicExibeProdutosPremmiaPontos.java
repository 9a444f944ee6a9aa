/*
 * Gives the generic Premmia display its points title, and builds the list by passing the raw
 * string with PONTOS and SIGA_BEM to the inherited buildProductListFor.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.InvalidDataException;
import java.util.Arrays;
import java.util.List;

/**
 * Exibe os produtos BR Premmia resgatados em pontos (pontos e Siga Bem).
 */
public class MicExibeProdutosPremmiaPontos extends MicExibeProdutosPremmiaGenerico {

	@Override
	protected String buildProductsTitle() {
		return "PREMIO EM PONTOS";
	}

	/**
	 * An InvalidDataException from buildProductListFor passes straight to the caller.
	 */
	@Override
	protected List buildProductList(String productsList) throws InvalidDataException {
		return buildProductListFor(productsList, Arrays.asList(PONTOS, SIGA_BEM));
	}
}
