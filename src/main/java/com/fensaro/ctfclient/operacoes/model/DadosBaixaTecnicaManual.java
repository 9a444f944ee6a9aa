/*
 * Mutable bean for the values typed in during a manual technical write-off, filled field by field
 * through its setters. Unlike DadosBaixaTecnica and DadosBaixaTecnicaPinpad, it does not implement
 * Serializable.
 */
package com.fensaro.ctfclient.operacoes.model;

import java.util.Date;

/**
 * Dados digitados da baixa tecnica manual.
 */
public class DadosBaixaTecnicaManual {

	/**
	 * There is no constructor with arguments, so every field starts null until set.
	 */
	private String codigoCarga;
	private String codigoOcorrencia;
	/**
	 * The only non-text value; the date is stored as given, by reference.
	 */
	private Date dataBaixaTecnica;
	/**
	 * The field and its accessors keep the uppercase name EPSCredenciada as it stands, so bean
	 * tools see the property through getEPSCredenciada and setEPSCredenciada.
	 */
	private String EPSCredenciada;
	private String enderecoEstabelecimento;
	private String identificacaoTecnico;
	private String nomeEstabelecimento;
	private String numeroOS;
	/**
	 * Telephone, address and name are free text; no format is checked here.
	 */
	private String telefoneEstabelecimento;

	public String getCodigoCarga() {
		return codigoCarga;
	}

	public void setCodigoCarga(String codigoCarga) {
		this.codigoCarga = codigoCarga;
	}

	public String getCodigoOcorrencia() {
		return codigoOcorrencia;
	}

	public void setCodigoOcorrencia(String codigoOcorrencia) {
		this.codigoOcorrencia = codigoOcorrencia;
	}

	public Date getDataBaixaTecnica() {
		return dataBaixaTecnica;
	}

	public void setDataBaixaTecnica(Date dataBaixaTecnica) {
		this.dataBaixaTecnica = dataBaixaTecnica;
	}

	public String getEPSCredenciada() {
		return EPSCredenciada;
	}

	public void setEPSCredenciada(String EPSCredenciada) {
		this.EPSCredenciada = EPSCredenciada;
	}

	public String getEnderecoEstabelecimento() {
		return enderecoEstabelecimento;
	}

	public void setEnderecoEstabelecimento(String enderecoEstabelecimento) {
		this.enderecoEstabelecimento = enderecoEstabelecimento;
	}

	public String getIdentificacaoTecnico() {
		return identificacaoTecnico;
	}

	public void setIdentificacaoTecnico(String identificacaoTecnico) {
		this.identificacaoTecnico = identificacaoTecnico;
	}

	public String getNomeEstabelecimento() {
		return nomeEstabelecimento;
	}

	public void setNomeEstabelecimento(String nomeEstabelecimento) {
		this.nomeEstabelecimento = nomeEstabelecimento;
	}

	public String getNumeroOS() {
		return numeroOS;
	}

	public void setNumeroOS(String numeroOS) {
		this.numeroOS = numeroOS;
	}

	public String getTelefoneEstabelecimento() {
		return telefoneEstabelecimento;
	}

	public void setTelefoneEstabelecimento(String telefoneEstabelecimento) {
		this.telefoneEstabelecimento = telefoneEstabelecimento;
	}

}
