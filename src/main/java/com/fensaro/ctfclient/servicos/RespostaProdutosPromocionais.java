/*
 * Pairs a list of ProdutoPromocional with a timestamp, as returned for a load or a discount.
 */
package com.fensaro.ctfclient.servicos;

import com.fensaro.ctfclient.apitef.model.ProdutoPromocional;
import java.util.List;

/**
 * Produtos promocionais da carga ou do desconto.
 */
public class RespostaProdutosPromocionais {

	/**
	 * The timestamp stays a string and is never parsed here.
	 */
	private String timestamp;
	/**
	 * The list is kept by reference and is null until it is set.
	 */
	private List<ProdutoPromocional> listProdutosPromocionais;

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public List<ProdutoPromocional> getListProdutosPromocionais() {
		return listProdutosPromocionais;
	}

	public void setListProdutosPromocionais(List<ProdutoPromocional> listProdutosPromocionais) {
		this.listProdutosPromocionais = listProdutosPromocionais;
	}

}
