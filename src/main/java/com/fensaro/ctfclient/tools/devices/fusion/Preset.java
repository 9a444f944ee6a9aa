/*
 * Describes one preset as read by ControladorFusion.listarPresets: creation time, pump and
 * product, preset type and state, authorised quantity, unit price, final value, volume dispensed
 * and its context string. It only stores values; scaling to decimals happens while the reply is
 * parsed, and the creation time stays null if the date field fails to parse.
 */
package com.fensaro.ctfclient.tools.devices.fusion;

import java.math.BigDecimal;
import java.util.Date;

public class Preset {
    
    public final static String TIPO_PRESET_VOLUME="0";
    public final static String TIPO_PRESET_VALOR="1";
	
	private Date dataCriacao;
	
	private ProdutoBombaCombustivel produto;
	
	private int tipoPreset;
	
	/**
	 * Parsed with three implied decimals, so "00020000" becomes 20.000.
	 */
	private BigDecimal quantidadeAutorizada;
	
	private BigDecimal precoUnitario;
	
	private int statusPreset;
	
	/**
	 * Parsed with two implied decimals, unlike the quantity, price and volume fields, which use
	 * three.
	 */
	private BigDecimal valorFinal;
	
	private BigDecimal volumeAbastecido;
	
	/**
	 * Read from a length-prefixed field in the reply, so its length is not fixed.
	 */
	private String contexto;
	
	public Date getDataCriacao() {
	    return dataCriacao;
	}

	public void setDataCriacao(Date dataCriacao) {
	    this.dataCriacao = dataCriacao;
	}

	public ProdutoBombaCombustivel getProduto() {
	    return produto;
	}

	public void setProduto(ProdutoBombaCombustivel produto) {
	    this.produto = produto;
	}

	public int getTipoPreset() {
	    return tipoPreset;
	}

	public void setTipoPreset(int tipoPreset) {
	    this.tipoPreset = tipoPreset;
	}

	public BigDecimal getQuantidadeAutorizada() {
	    return quantidadeAutorizada;
	}

	public void setQuantidadeAutorizada(BigDecimal quantidadeAutorizada) {
	    this.quantidadeAutorizada = quantidadeAutorizada;
	}

	public BigDecimal getPrecoUnitario() {
	    return precoUnitario;
	}

	public void setPrecoUnitario(BigDecimal precoUnitario) {
	    this.precoUnitario = precoUnitario;
	}

	public int getStatusPreset() {
	    return statusPreset;
	}

	public void setStatusPreset(int statusPreset) {
	    this.statusPreset = statusPreset;
	}

	public BigDecimal getValorFinal() {
	    return valorFinal;
	}

	public void setValorFinal(BigDecimal valorFinal) {
	    this.valorFinal = valorFinal;
	}

	public BigDecimal getVolumeAbastecido() {
	    return volumeAbastecido;
	}

	public void setVolumeAbastecido(BigDecimal volumeAbastecido) {
	    this.volumeAbastecido = volumeAbastecido;
	}
	
	public String getContexto() {
		return contexto;
	}

	public void setContexto(String contexto) {
		this.contexto = contexto;
	}

}
