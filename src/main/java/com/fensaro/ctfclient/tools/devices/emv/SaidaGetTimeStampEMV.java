/*
 * Pairs a native call's return code with its timestamp response, kept as raw text with no parsing
 * or validation.
 */
package com.fensaro.ctfclient.tools.devices.emv;

public class SaidaGetTimeStampEMV {

	private int retorno;
	private String timeStamp;
	
	
	public int getRetorno() {
		return retorno;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public SaidaGetTimeStampEMV(int retorno, String respostaDLL) {
		this.retorno = retorno;
		this.timeStamp = respostaDLL;
	}
	
	/**
	 * The response is stored before the code; the two setters write separate fields, so this order
	 * does not change the result.
	 */
	public SaidaGetTimeStampEMV(int retorno, char[] statrResposta) {
		setRespostaDLL(new String(statrResposta));
		setRetorno(retorno);
	
	}

	public SaidaGetTimeStampEMV() {

	}


	public void setRetorno(int retorno) {
		this.retorno = retorno;
	}

	public void setRespostaDLL(String respostaDLL) {
		this.timeStamp=respostaDLL;
	}
	
	@Override
	public String toString() {
		return "SaidaGetTimeStampEMV:\n"
				+ "retorno da funcao: " + getRetorno() + "\n"
				+ "time stamp: ["+ getTimeStamp() +"]";
	}
}
