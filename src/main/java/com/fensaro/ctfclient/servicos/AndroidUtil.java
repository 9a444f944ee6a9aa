/*
 * Keeps one process-wide CTFClientCore for Android callers. startCTFClient records three handler
 * strings, registers them with the configuration, peripheral and shared-library classes, then
 * obtains the core instance and caches it in a static field. The getters read that cached instance
 * and return null while none has been stored.
 */
package com.fensaro.ctfclient.servicos;

import br.com.minonia.MinoniaLoggerFactory;

import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.ControladorPerifericos;
import com.fensaro.ctfclient.tools.devices.emvfull.ProtocoloBibliotecaCompartilhada;

/**
 * Contém métodos utilitários para uso em Android.
 *
 */
public class AndroidUtil {
	
	/**
	 * Assigned only in startCTFClient, so it stays null if that method never ran or threw before
	 * the assignment.
	 */
	private static CTFClientCore ctfClient;
	
	private static String controladorPerifericosHandler;
	private static String configCTFClientHandler;
	private static String bibliotecaCompartilhadaHandler;
	
	public static void setConfigCTFClientHandler(String value) {
		configCTFClientHandler = value;
	}
	
	public static void setControladorPerifericosHandler(String value) {
		controladorPerifericosHandler = value;
	}
	
	public static void setBibliotecaCompartilhadaHandler(String value) {
		bibliotecaCompartilhadaHandler = value;
	}
	
	public static CTFClientCore startCTFClient(MinoniaLoggerFactory loggerFactory, String configCTFClientHandler,
			String controladorPerifericosHandler, String bibliotecaCompartilhadaHandler) throws RuntimeException {
		// The parameters shadow the static fields, hence the class-qualified assignments; without
		// the prefix each line would assign a parameter to itself.
		AndroidUtil.configCTFClientHandler = configCTFClientHandler;
		AndroidUtil.controladorPerifericosHandler = controladorPerifericosHandler;
		AndroidUtil.bibliotecaCompartilhadaHandler = bibliotecaCompartilhadaHandler;
		
		ControladorConfCTFClient.setHandler(AndroidUtil.configCTFClientHandler);
	    ControladorPerifericos.setHandler(AndroidUtil.controladorPerifericosHandler);
	    ProtocoloBibliotecaCompartilhada.setHandler(AndroidUtil.bibliotecaCompartilhadaHandler);
		try {
			// A checked ExcecaoApiAc is rethrown as an unchecked RuntimeException keeping the
			// original message and cause, and ctfClient then keeps whatever value it held before.
			ctfClient = CTFClientCore.getInstancia(loggerFactory);
		} catch (ExcecaoApiAc e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		return ctfClient;
	}
	
	/**
	 * Método utilitário que auxilia no uso do CTFClient
	 */
	public static CTFClientCore getCTFClient() {
		return ctfClient;
	}
	
	/**
	 * Método utilitário que auxilia no uso do controlador de periféricos.
	 */
	public static ControladorPerifericos getControladorPerifericos() {
		// A null result means no core has been cached yet, so callers must check before use.
		if (ctfClient != null) {
			return ctfClient.getControladorPerifericos();
		}
		return null;
	}
	
	/**
	 * Método utilitário que auxilia no uso do controlador de configuração do ctfclient
	 */
	public static ControladorConfCTFClient getControladorConfCTFClient() {
		if (ctfClient != null) {
			return ctfClient.getControladorConfCTFClient();
		}
		return null;
	}
}
