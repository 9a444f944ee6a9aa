package com.fensaro.ctfclient.apitef.model;

/**
 * Bomba de combustivel do concentrador Fusion.
 */
public class BombaFusion {

	private int id;
	private int casasDecimais;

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
