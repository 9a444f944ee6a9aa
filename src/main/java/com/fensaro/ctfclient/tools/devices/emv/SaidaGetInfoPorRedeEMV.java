/*
 * Keeps the return code and raw buffer of a per-network info query. Its first two characters are
 * exposed as the capture network code, and on request the same buffer is rebuilt as
 * network-specific result objects.
 */
package com.fensaro.ctfclient.tools.devices.emv;

public class SaidaGetInfoPorRedeEMV {

	/**
	 * Two-character codes in the same form that getRedeCaptura returns.
	 */
	public static final String AMEX = "01";
	public static final String REDECARD = "02";
	public static final String VISA = "03";
	public static final String OUTRAS = "04";

	private int retorno;
	private String resposta;
	private String redeCaptura;

	public SaidaGetInfoPorRedeEMV(){}

	public SaidaGetInfoPorRedeEMV(int retorno, char[] dados){
		this.retorno = retorno;
		this.resposta = new String(dados);
		// Set only when the buffer is longer than two characters, so a buffer of exactly "02"
		// leaves redeCaptura null.
		if(resposta != null && resposta.length() > 2){
			redeCaptura = resposta.substring(0, 2);
		}
	}

	public String getRedeCaptura(){
		return redeCaptura;
	}

	public void setRetorno(int retorno){
		this.retorno = retorno;
	}

	public int getRetorno(){
		return this.retorno;
	}

	/**
	 * Does not refresh redeCaptura.
	 */
	public void setRespostaDLL(String resposta){
		this.resposta = resposta;
	}

	/**
	 * resposta must be non-null; the no-argument constructor leaves it null until setRespostaDLL
	 * is called.
	 */
	public SaidaGetInfoRedecardEMV getInfoRedecard(){
		return new SaidaGetInfoRedecardEMV(retorno, resposta.toCharArray());
	}

	public SaidaGetInfoVisanetEMV getInfoVisanet(){
		return new SaidaGetInfoVisanetEMV(retorno, resposta.toCharArray());
	}

}
