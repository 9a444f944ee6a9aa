/*
 * Holds five String card fields, each tagged with a SubCampo code from 0370 to 0374 of type
 * ALFANUMERICO, so a reflective serializer reading those annotations emits them in code order, not
 * declaration order. The getters and setters only read and write the fields, with no checks.
 */
package com.fensaro.ctfclient.apitef.model;

import com.fensaro.ctfclient.apitef.annotation.SubCampo;
import com.fensaro.ctfclient.apitef.annotation.Tipo;

public class CartaoSeguro {
	@SubCampo(codigo = "0370", tipo = Tipo.ALFANUMERICO)
	private String wkPAN;
 
	@SubCampo(codigo = "0371", tipo = Tipo.ALFANUMERICO)
	private String pan;

	@SubCampo(codigo = "0372", tipo = Tipo.ALFANUMERICO)
	private String trilha2;
	
	@SubCampo(codigo = "0373", tipo = Tipo.ALFANUMERICO)
	private String trilha1;

	@SubCampo(codigo = "0374", tipo = Tipo.ALFANUMERICO)
	private String numeroAplicacao;
 

	public String getPan() {
		return pan;
	}

	public void setPan(String pan) {
		this.pan = pan;
	}

	public String getTrilha1() {
		return trilha1;
	}

	public void setTrilha1(String trilha1) {
		this.trilha1 = trilha1;
	}

	public String getTrilha2() {
		return trilha2;
	}

	public void setTrilha2(String trilha2) {
		this.trilha2 = trilha2;
	}

	public String getWkPAN() {
		return wkPAN;
	}

	public void setWkPAN(String wkPAN) {
		this.wkPAN = wkPAN;
	}
 
	public String getNumeroAplicacao() {
		return numeroAplicacao;
	}
 
	public void setNumeroAplicacao(String numeroAplicacao) {
		this.numeroAplicacao = numeroAplicacao;
	}

}
