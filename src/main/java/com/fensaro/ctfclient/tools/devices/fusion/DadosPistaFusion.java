/*
 * Holds the reply to ControladorFusion.infoPista: the inherited result and device status, plus
 * firmware version, serial number and the pumps in the order the reply lists them.
 */
package com.fensaro.ctfclient.tools.devices.fusion;

import com.fensaro.ctfclient.apitef.model.BombaFusion;

import java.util.ArrayList;
import java.util.List;

public class DadosPistaFusion extends StatusFusion {
	
	private String versaoFirmware;
	private String numeroSerie;
	private List<BombaFusion> bombas = new ArrayList<BombaFusion>();

	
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
	
	/**
	 * Returns the list itself, so changes a caller makes through it change this object.
	 */
	public List<BombaFusion> getBombas() {
		return bombas;
	}

	public void addBomba(BombaFusion bombaFusion) {

		if(this.bombas==null) {
			this.bombas=new ArrayList<BombaFusion>();
		}
		
		this.bombas.add(bombaFusion);
		
	}

}
