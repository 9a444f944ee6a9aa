/*
 * Carries a firmware version and serial number on top of the inherited result and device status;
 * it stores values only and parses nothing itself.
 */
package com.fensaro.ctfclient.tools.devices.fusion;

public class InformacaoFusion extends StatusFusion {
	
	private String versaoFirmware;
	private String numeroSerie;
	
	public String getVersaoFirmware() {
		return versaoFirmware;
	}

	public void setVersaoFirmware(String versaoFirmware) {
		this.versaoFirmware = versaoFirmware;
	}

	public String getNumeroSerie() {
		return numeroSerie;
	}

	public void setNumeroSerie(String numeroSerie) {
		this.numeroSerie = numeroSerie;
	}

}
