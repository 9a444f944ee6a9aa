/*
 * Holds the reply to ControladorFusion.statusPreset: the inherited result and device status and,
 * only when the result is 0, the preset state, product code, final volume and price, unit price,
 * authorisation code and the pump. With a nonzero result those fields stay null and statusPreset
 * keeps its -1.
 */
package com.fensaro.ctfclient.tools.devices.fusion;

import com.fensaro.ctfclient.apitef.model.BombaFusion;

import java.math.BigDecimal;

public class StatusPresetFusion extends StatusFusion {

	/*
	 * -1 Nao possui valor; demais valores conforme as constantes abaixo.
	 */
	private int statusPreset=-1;
	
	private String codigoProduto;
	
	/**
	 * Three implied decimals in the reply, while precoFinal uses two and precoUnitario three.
	 */
	private BigDecimal volumeFinal;
	
    private BigDecimal precoFinal;
    
    private BigDecimal precoUnitario;
    
    private String codigoAutorizacaoFusion;
    
    /**
     * Values the single-digit preset state at offset 10 of the reply is compared against.
     */
    public static final int AUTORIZADO = 1;
    public static final int ABASTECENDO = 2;
    public static final int BLOQUEADO = 3;
    public static final int PRONTO = 4;
    public static final int AUTORIZADO_INEXISTENTE_NO_FUSION = 5;
    
    /**
     * statusPreset sets only the pump's id here.
     */
    private BombaFusion bomba;
    
	public int getStatusPreset() {
		return statusPreset;
	}
	public void setStatusPreset(int statusPreset) {
		this.statusPreset = statusPreset;
	}
	public String getCodigoProduto() {
		return codigoProduto;
	}
	public void setCodigoProduto(String codigoProduto) {
		this.codigoProduto = codigoProduto;
	}
	public BigDecimal getVolumeFinal() {
		return volumeFinal;
	}
	public void setVolumeFinal(BigDecimal volumeFinal) {
		this.volumeFinal = volumeFinal;
	}
	public BigDecimal getPrecoFinal() {
		return precoFinal;
	}
	public void setPrecoFinal(BigDecimal precoFinal) {
		this.precoFinal = precoFinal;
	}
	public BigDecimal getPrecoUnitario() {
		return precoUnitario;
	}
	public void setPrecoUnitario(BigDecimal precoUnitario) {
		this.precoUnitario = precoUnitario;
	}
	public String getCodigoAutorizacaoFusion() {
		return codigoAutorizacaoFusion;
	}
	public void setCodigoAutorizacaoFusion(String codigoAutorizacaoFusion) {
		this.codigoAutorizacaoFusion = codigoAutorizacaoFusion;
	}
	
	public BombaFusion getBomba() {
		return bomba;
	}
	public void setBomba(BombaFusion bomba) {
		this.bomba = bomba;
	}
	
}
