/*
 * Stops PIN device activity for a reader. It deactivates PerifericoEventHandler and disables the
 * PinEMV. If an unexpected-event listener is registered, it detaches that listener from the PIN
 * and clears both the listener and the event in the peripheral controller.
 */
package com.fensaro.ctfclient.operacoes.microoperacoes;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.operacoes.entrada.IDevices;
import com.fensaro.ctfclient.operacoes.model.PerifericoEventHandler;
import com.fensaro.ctfclient.tools.devices.emv.PinEMV;

public class MicDesabilitaGoOnChip {
	public static final String ERRO = "ERRO";
	public static final String SUCESS = "SUCESS";
	
	public String execute(IDevices leitor) throws ExcecaoApiAc {
		ControladorPerifericos controladorPerifericos = leitor.getPerifericos();
		PinEMV pinEMV = controladorPerifericos.getPin();
		PerifericoEventHandler.setActive(false);
		pinEMV.desabilita();
		
		// With no listener registered, only the two disabling steps run and the result is the same
		// SUCESS.
		if (controladorPerifericos.getEventoNaoEsperadoListener() != null)
		{
			pinEMV.removeListener(controladorPerifericos.getEventoNaoEsperadoListener());
			
			controladorPerifericos.setEventoNaoEsperadoListener(null);
			controladorPerifericos.setEventoNaoEsperado(null);
		}
		
		return SUCESS;
	}
}
