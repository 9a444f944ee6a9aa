/*
 * Holds the result, which the parsers treat as success when it is 0, and the device status carried
 * at offsets 6-9 of each controller reply; the other reply types extend it.
 */
package com.fensaro.ctfclient.tools.devices.fusion;

public class StatusFusion {
	
	private int resultado;
	private int statusFusion;
	
	public int getResultado() {
		return resultado;
	}
	public void setResultado(int resultado) {
		this.resultado = resultado;
	}
	public int getStatusFusion() {
		return statusFusion;
	}
	public void setStatusFusion(int statusFusion) {
		this.statusFusion = statusFusion;
	}

}
