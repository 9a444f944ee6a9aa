/*
 * Listens for input-device events and reacts by type. Device messages are drawn on the display
 * through the ControladorPerifericosHandler given at construction. Card-reader events update and
 * persist read statistics through ControladorEstatistica, and document, PIN, scanner and keyboard
 * events are only logged at debug level. The static active flag is shared by every instance and
 * gates only the message display; card statistics are counted whether or not it is set.
 */
package com.fensaro.ctfclient.operacoes.model;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericosHandler;
import com.fensaro.ctfclient.tools.devices.EventoDispositivoEntrada;
import com.fensaro.ctfclient.tools.devices.EventoLeitorDocumento;
import com.fensaro.ctfclient.tools.devices.EventoMensagem;
import com.fensaro.ctfclient.tools.devices.EventoPin;
import com.fensaro.ctfclient.tools.devices.EventoScanner;
import com.fensaro.ctfclient.tools.devices.EventoTeclado;
import com.fensaro.ctfclient.tools.devices.Periferico;
import com.fensaro.ctfclient.tools.devices.PerifericoEntradaDadosListener;
import com.fensaro.ctfclient.tools.devices.display.LayoutDisplay;
import com.fensaro.ctfclient.tools.devices.emv.EventoLeitorCartaoEMV;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class PerifericoEventHandler implements PerifericoEntradaDadosListener{
	
	/**
	 * Logs under the Periferico category rather than this class's.
	 */
	private static final Logger logger = LogManager
	.getLogger(Periferico.class);
	
	/**
	 * Card types compared with getTipoCartao; magnetic, EMV chip and easy-entry are the only ones
	 * counted, and easy-entry is tallied as a smart read.
	 */
	public static final int CARTAO_MAGNETICO = 0;
	public static final int CARTAO_EMV = 3;
	public static final int CARTAO_EASY_ENTRY = 4;

	/**
	 * False until setActive(true) is called, so messages are dropped until then.
	 */
	private static boolean active;
	
	public static synchronized void setActive(boolean activ) {
		active = activ;
	}
	
	private ControladorPerifericosHandler perifericosHandler;
	
	public PerifericoEventHandler(ControladorPerifericosHandler perifericosHandler){
		this.perifericosHandler = perifericosHandler;
	}
	
	public void eventoOcorrido(EventoDispositivoEntrada evento) {
		 if (evento instanceof EventoMensagem && active){
			 EventoMensagem eventoMensagem = (EventoMensagem) evento;			 
			 try {
				// Any failure while building the layout or printing it is swallowed, so a bad
				// message never reaches the caller of eventoOcorrido.
				LayoutDisplay layoutDisplay = new LayoutDisplay(eventoMensagem.getMensagem());
				this.perifericosHandler.imprimeDisplay(layoutDisplay);						
			} catch (Exception e) {//ignora qualquer exception
			} 
		 } else if (evento instanceof EventoLeitorCartaoEMV) {  
        	 EventoLeitorCartaoEMV eventoLeitorCartaoEMV = (EventoLeitorCartaoEMV)evento;
        	 try {
        		 ControladorEstatistica ctrlEst = ControladorEstatistica.getInstance();
        		 DadosEstatistica dadosEstatistica = ctrlEst.getDadosEstatistica();
        		 
        		 // Starts true and is cleared for unknown card types and for errors other than 41,
        		 // so only counted reads are persisted.
        		 boolean registrarDados = true;
        		 // codigo de erro 0: leitura sem erro
        		 if (!eventoLeitorCartaoEMV.getCartaoComErro() && eventoLeitorCartaoEMV.getErroCodigo() == 0)  {
	        		 if (eventoLeitorCartaoEMV.getTipoCartao() == CARTAO_MAGNETICO) {
	        			 if (logger.isDebugEnabled())
	        				 logger.debug("Cartao magnetico"); 
	        			 
		        		 dadosEstatistica.addLeituraMagnetico();
		        		 
		        	 } else if (eventoLeitorCartaoEMV.getTipoCartao() == CARTAO_EMV) {	        		 
		        		 if (logger.isDebugEnabled())
		        			 logger.debug("Cartao chip EMV");
		        			 
		        		 dadosEstatistica.addLeituraSmart();	        		 
		        		 
		        	 } else if (eventoLeitorCartaoEMV.getTipoCartao() == CARTAO_EASY_ENTRY) {
		        		 
		        		 if (logger.isDebugEnabled())
		        			 logger.debug("Cartao Easy Entry (Smart)");	        			 
		        		 
		        		 dadosEstatistica.addLeituraSmart();	        		 
		        	 } else {
		        		 registrarDados = false;		        		 
		        	 }	         		 
        		 } else if (eventoLeitorCartaoEMV.getErroCodigo() == 41) {
        			dadosEstatistica.addErroLeituraMagnetico();
        		 } else {
        			 registrarDados = false;
        		 }
	        	 
	        	 if (registrarDados) {
	        		 // Persists the whole statistics object after each counted event; a failure
	        		 // surfaces as ExcecaoApiAc and is only logged.
	        		 ctrlEst.persistirDados(dadosEstatistica);
	        	 }        		 
        		 
        	 } catch (ExcecaoApiAc e) {
        		 logger.error("Erro ao contabilizar estatística em PerifericoEventHandler", e);
        	 }
         } else if (evento instanceof EventoLeitorDocumento) {
        	 if (logger.isDebugEnabled())
        		 logger.debug("EventoLeitorDocumento");	        		 

         } else if (evento instanceof EventoPin) {
        	 if (logger.isDebugEnabled())
        		 logger.debug("EventoPin");
         } else if (evento instanceof EventoScanner) {
        	 if (logger.isDebugEnabled())
        		 logger.debug("EventoScanner");	        		 
         } else if (evento instanceof EventoTeclado) {
        	 if (logger.isDebugEnabled())
        		 logger.debug("EventoTeclado");
         }		
	}

}
