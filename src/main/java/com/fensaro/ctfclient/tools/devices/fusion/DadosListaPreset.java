/*
 * Holds the presets read from the Fusion device, along with the query status fields it inherits
 * from StatusFusion.
 */
package com.fensaro.ctfclient.tools.devices.fusion;

import java.util.List;

/**
 * Presets lidos do concentrador Fusion, com o resultado da consulta.
 */
public class DadosListaPreset extends StatusFusion {

	private List<Preset> listPreset;

	public List<Preset> getListPreset() {
		return listPreset;
	}

	public void setListPreset(List<Preset> listPreset) {
		this.listPreset = listPreset;
	}
}
