/*
 * Describes one fuel product of a Fusion pump: a text id, a BigDecimal price and a reference to
 * its BombaFusion, given at construction and replaceable later.
 */
package com.fensaro.ctfclient.tools.devices.fusion;

import com.fensaro.ctfclient.apitef.model.BombaFusion;

import java.math.BigDecimal;

/**
 * Produto (combustivel) oferecido por uma bomba do concentrador Fusion.
 */
public class ProdutoBombaCombustivel {

	private String id;
	private BombaFusion bomba;
	private BigDecimal preco;

	/**
	 * Only stores the pump; the product is not added to that pump's list, so addProduto must be
	 * called as well.
	 */
	public ProdutoBombaCombustivel(BombaFusion bomba) {
		this.bomba = bomba;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public BombaFusion getBomba() {
		return bomba;
	}

	public void setBomba(BombaFusion bomba) {
		this.bomba = bomba;
	}

	public BigDecimal getPreco() {
		return preco;
	}

	public void setPreco(BigDecimal preco) {
		this.preco = preco;
	}
}
