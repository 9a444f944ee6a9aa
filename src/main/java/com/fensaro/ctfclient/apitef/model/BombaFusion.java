/*
 * Holds one fuel pump of the Fusion concentrator: an int id, how many decimal places it uses, and
 * the list of products it offers, each of which refers back to a pump.
 */
package com.fensaro.ctfclient.apitef.model;

import com.fensaro.ctfclient.tools.devices.fusion.ProdutoBombaCombustivel;

import java.util.ArrayList;
import java.util.List;

/**
 * Bomba de combustivel do concentrador Fusion.
 */
public class BombaFusion {

	private int id;
	private int casasDecimais;
	private List<ProdutoBombaCombustivel> produtos = new ArrayList<ProdutoBombaCombustivel>();

	public void addProduto(ProdutoBombaCombustivel produto) {
		produtos.add(produto);
	}

	/**
	 * Returns the field itself, so a caller that changes this list changes the pump's products.
	 */
	public List<ProdutoBombaCombustivel> getProdutos() {
		return produtos;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCasasDecimais() {
		return casasDecimais;
	}

	public void setCasasDecimais(int casasDecimais) {
		this.casasDecimais = casasDecimais;
	}

}
