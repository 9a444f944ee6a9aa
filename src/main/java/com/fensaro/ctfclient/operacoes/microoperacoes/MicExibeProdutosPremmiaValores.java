/*
 * Gives the generic Premmia display its money title, and builds the list by passing the raw string
 * with VALE_COMBUSTIVEL to the inherited buildProductListFor.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.InvalidDataException;
import java.util.Arrays;
import java.util.List;

/**
 * Exibe os produtos BR Premmia resgatados em valor (vale combustivel).
 */
public class MicExibeProdutosPremmiaValores extends MicExibeProdutosPremmiaGenerico {

	@Override
	protected String buildProductsTitle() {
		return "PREMIO EM DINHEIRO";
	}

	/**
	 * An InvalidDataException from buildProductListFor passes straight to the caller.
	 */
	@Override
	protected List buildProductList(String productsList) throws InvalidDataException {
		return buildProductListFor(productsList, Arrays.asList(VALE_COMBUSTIVEL));
	}
}
