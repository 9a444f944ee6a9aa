/*
 * Parses a fixed-width device information buffer into manufacturer, hardware model, contactless
 * support, firmware, specification and basic application versions, and the pinpad serial number.
 * The char-array constructor logs its inputs, stores the return code and hands the buffer to
 * setRespostaDLL. setRespostaDLL slices fixed offsets and turns any failure into a log entry
 * instead of throwing. The seven-argument constructor sets the values directly and leaves the
 * contactless flag false.
 */
package com.fensaro.ctfclient.tools.devices.emv;

import com.fensaro.ctfclient.tools.devices.Periferico;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class SaidaGetInfoEMV {
	
	/**
	 * Contactless is reported only when the single character at offset 39 equals this letter.
	 */
	private static final String IDENTIFICADOR_SUPORTE_CONTACTLESS = "C";
	
	private static final Logger logger = LogManager.getLogger(Periferico.class);
	
	private int retorno;
	private String fabricante;
	private String modeloHardware;
	private boolean suportaContactless;
	private String versaoFirmware;
	private String versaoEspecificacao;
	private String versaoAplBasica;
	private String numSeriePinpad;

	public SaidaGetInfoEMV() {
	}
	
	public SaidaGetInfoEMV(int ret, char [] inf) {
		logger.debug("Retorno da SaidaGetInfoEMV: " + ret);
		logger.debug("Dados retornados da SaidaGetInfoEMV: " + inf.toString());
		this.setRetorno(ret);
		this.setRespostaDLL(new String(inf));
	}
	
	
	public SaidaGetInfoEMV(int retorno, String fabricante, String modeloHardware, String versaoFirmware,
			String versaoEspecificacao, String versaoAplBasica, String numSeriePinpad) {
		super();
		this.retorno = retorno;
		this.fabricante = fabricante;
		this.modeloHardware = modeloHardware;
		this.numSeriePinpad = numSeriePinpad;
		this.versaoEspecificacao = versaoEspecificacao;
		this.versaoFirmware = versaoFirmware;
		this.versaoAplBasica = versaoAplBasica;
	}

	public String getFabricante() {
		return fabricante;
	}

	public String getModeloHardware() {
		return modeloHardware;
	}
	
	public boolean isSuportaContactless() {
		return suportaContactless;
	}

	public String getVersaoFirmware() {
		return versaoFirmware;
	}

	public String getVersaoEspecificacao() {
		return versaoEspecificacao;
	}
	
	public String getVersaoAplBasica() {
		return versaoAplBasica;
	}
	
	public String getNumSeriePinpad() {
		return numSeriePinpad;
	}
	
	public int strResposta2Int(String resposta, int inicio, int fim){
		return Integer.parseInt(resposta.substring(inicio, fim));
	}
	
	public int getRetorno() {
		return retorno;
	}

	public void setRetorno(int retorno){
		this.retorno = retorno;
	}

	public void setRespostaDLL(String resposta){

		try{
		    logger.debug("Buffer SaidaGetInfoEMV: " + resposta); 

			// An empty buffer logs a warning and leaves every field null. A buffer shorter than
			// 100 characters fails partway and is caught. For example, 64 characters set every
			// field through versaoEspecificacao, and the later fields stay null.
			if (resposta.length() != 0) {
				this.fabricante = resposta.substring(0, 20);
				// The model slot is 19 characters, 20..38, because offset 39 holds the contactless
				// flag. None of the slices are trimmed.
				this.modeloHardware = resposta.substring(20, 39);
				this.suportaContactless = resposta.substring(39, 40).equals(IDENTIFICADOR_SUPORTE_CONTACTLESS);
				this.versaoFirmware = resposta.substring(40, 60);
				this.versaoEspecificacao = resposta.substring(60, 64);
				this.versaoAplBasica = resposta.substring(64, 80);
				this.numSeriePinpad = resposta.substring(80, 100);
			} else {
				logger.warn("Buffer GetInfoEMV em branco");
			}
		} catch (Throwable e) {
			logger.error("não foi possível montar SaidaGetInfoEMV.", e);
		}
	}

	@Override
	public String toString() {
		
		// The contactless flag is not included in this dump.
		String saidaPinEmv = "SaidaPinEMV:" + "\n" + 
								"Retorno:" + this.getRetorno() + "\n" + 	
								"Fabricante: [" + this.getFabricante() + "]" + "\n" +		
								"Modelo Hardware: [" + this.getModeloHardware() + "]" + "\n" +	
								"Versao Firmware: [" + this.getVersaoFirmware() + "]" + "\n" +		
								"Versao Especificacao: [" + this.getVersaoEspecificacao() + "]" + "\n" +		
								"Versao da aplicacao basica: [" + this.getVersaoAplBasica() + "]" + "\n" +		
								"Número de série do pinpad: [" + this.getNumSeriePinpad() + "]";	
		
		return saidaPinEmv;
	}
}
