package com.fensaro.ctfclient.tools.devices;

import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.tools.devices.emv.EventoLeitorCartaoEMV;
import com.fensaro.ctfclient.tools.devices.emv.EventoPinEMV;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Tratador de eventos de entrada que registra eventos de leitura de cartão 
 * e de PIN como eventos não esperados no controlador de periféricos.
 *
 */
public class AbortPinPadListener implements PerifericoEntradaDadosListener{

	private ControladorPerifericos perifericos;
	/**
	 * Logs under the CTFClientCore logger, not this class.
	 */
	private Logger logger = LogManager.getLogger(CTFClientCore.class);  			// Logger
	
	public AbortPinPadListener(ControladorPerifericos pPerifericos){
		perifericos = pPerifericos;
	}
	@Override
	public void eventoOcorrido(EventoDispositivoEntrada evt) {
				
		logger.debug("abortListner -> event ocorrido");
        
        // Only EMV card-reader, EMV PIN and plain PIN events are handed to the controller as
        // unexpected. Any other event is only logged.
        if (evt instanceof EventoLeitorCartaoEMV
        		|| evt instanceof EventoPinEMV
        		|| evt instanceof EventoPin){
        		perifericos.setEventoNaoEsperado(evt);
        }
	}

}
