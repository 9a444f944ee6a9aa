/*
 * Serializable bean with the pinpad information gathered for the technical write-off, including
 * the PP_GetInfo return code, the acquirer network and its version, and SAM data. It can be filled
 * at once by the full constructor or field by field after the empty one, and DadosBaixaTecnica
 * carries it as one unit.
 */
package com.fensaro.ctfclient.operacoes.model;

import java.io.Serializable;

/**
 * Dados do pinpad (PP_GetInfo) enviados na baixa tecnica.
 */
public class DadosBaixaTecnicaPinpad implements Serializable {

	private String fabricante;
	private String modeloHardware;
	private String versaoFirmware;
	private String versaoEspecificacao;
	private String versaoAplBasica;
	private String numSeriePinpad;
	/**
	 * The only numeric field; it holds the PP_GetInfo return code and reads 0 after the empty
	 * constructor, the same as an explicit 0.
	 */
	private int retornoPPGetInfo;
	private String redeAdquirente;
	private String versaoRedeAdquirente;
	/**
	 * The SAM model and idSAM are separate values; no link between them is checked here.
	 */
	private String modeloSAM;
	private String anoMesPersonalizacao;
	/**
	 * Kept apart from numSeriePinpad; nothing here derives one from the other, so both must be
	 * set.
	 */
	private String ultDigitosSeriePinpad;
	private String idSAM;

	/**
	 * Leaves every text field null and retornoPPGetInfo at 0.
	 */
	public DadosBaixaTecnicaPinpad() {
	}

	/**
	 * Twelve of the thirteen parameters are Strings in field order, so swapping two of them still
	 * compiles and silently stores values in the wrong fields. Only retornoPPGetInfo, the seventh,
	 * is checked by type.
	 */
	public DadosBaixaTecnicaPinpad(String fabricante, String modeloHardware, String versaoFirmware, String versaoEspecificacao, String versaoAplBasica, String numSeriePinpad, int retornoPPGetInfo, String redeAdquirente, String versaoRedeAdquirente, String modeloSAM, String anoMesPersonalizacao, String ultDigitosSeriePinpad, String idSAM) {
		this.fabricante = fabricante;
		this.modeloHardware = modeloHardware;
		this.versaoFirmware = versaoFirmware;
		this.versaoEspecificacao = versaoEspecificacao;
		this.versaoAplBasica = versaoAplBasica;
		this.numSeriePinpad = numSeriePinpad;
		this.retornoPPGetInfo = retornoPPGetInfo;
		this.redeAdquirente = redeAdquirente;
		this.versaoRedeAdquirente = versaoRedeAdquirente;
		this.modeloSAM = modeloSAM;
		this.anoMesPersonalizacao = anoMesPersonalizacao;
		this.ultDigitosSeriePinpad = ultDigitosSeriePinpad;
		this.idSAM = idSAM;
	}

	/**
	 * The getters and setters below copy plain references with no checks or conversions.
	 */
	public String getFabricante() {
		return fabricante;
	}

	public void setFabricante(String fabricante) {
		this.fabricante = fabricante;
	}

	public String getModeloHardware() {
		return modeloHardware;
	}

	public void setModeloHardware(String modeloHardware) {
		this.modeloHardware = modeloHardware;
	}

	public String getVersaoFirmware() {
		return versaoFirmware;
	}

	public void setVersaoFirmware(String versaoFirmware) {
		this.versaoFirmware = versaoFirmware;
	}

	public String getVersaoEspecificacao() {
		return versaoEspecificacao;
	}

	public void setVersaoEspecificacao(String versaoEspecificacao) {
		this.versaoEspecificacao = versaoEspecificacao;
	}

	public String getVersaoAplBasica() {
		return versaoAplBasica;
	}

	public void setVersaoAplBasica(String versaoAplBasica) {
		this.versaoAplBasica = versaoAplBasica;
	}

	public String getNumSeriePinpad() {
		return numSeriePinpad;
	}

	public void setNumSeriePinpad(String numSeriePinpad) {
		this.numSeriePinpad = numSeriePinpad;
	}

	public int getRetornoPPGetInfo() {
		return retornoPPGetInfo;
	}

	public void setRetornoPPGetInfo(int retornoPPGetInfo) {
		this.retornoPPGetInfo = retornoPPGetInfo;
	}

	public String getRedeAdquirente() {
		return redeAdquirente;
	}

	public void setRedeAdquirente(String redeAdquirente) {
		this.redeAdquirente = redeAdquirente;
	}

	public String getVersaoRedeAdquirente() {
		return versaoRedeAdquirente;
	}

	public void setVersaoRedeAdquirente(String versaoRedeAdquirente) {
		this.versaoRedeAdquirente = versaoRedeAdquirente;
	}

	public String getModeloSAM() {
		return modeloSAM;
	}

	public void setModeloSAM(String modeloSAM) {
		this.modeloSAM = modeloSAM;
	}

	public String getAnoMesPersonalizacao() {
		return anoMesPersonalizacao;
	}

	public void setAnoMesPersonalizacao(String anoMesPersonalizacao) {
		this.anoMesPersonalizacao = anoMesPersonalizacao;
	}

	public String getUltDigitosSeriePinpad() {
		return ultDigitosSeriePinpad;
	}

	public void setUltDigitosSeriePinpad(String ultDigitosSeriePinpad) {
		this.ultDigitosSeriePinpad = ultDigitosSeriePinpad;
	}

	public String getIdSAM() {
		return idSAM;
	}

	public void setIdSAM(String idSAM) {
		this.idSAM = idSAM;
	}

}
