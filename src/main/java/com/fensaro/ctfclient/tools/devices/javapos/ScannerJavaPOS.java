package com.fensaro.ctfclient.tools.devices.javapos;

import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.Scanner;

import jpos.JposException;
import jpos.events.DataEvent;
import jpos.events.DataListener;

/**
 * Implementa&ccedil;&atilde;o da interface com o dispositivo Leitora de C&oacute;digo
 * de Barras (Scanner) utilizando JavaPOS.
 * 
 */
public class ScannerJavaPOS extends Scanner implements DataListener {

	private jpos.Scanner scanner;

	/**
	 * Contrutor da classe que abre o dispositivo com o nome logico
	 * "defaultScanner", listado no termo jpos.xml.
	 */
	public ScannerJavaPOS() throws ExcecaoPerifericos {
		this("defaultScanner");
	}

	/**
	 * Construtor que abre o dispositivo conforme o nome L&oacute;gico
	 * especificado.
	 * 
	 * @param sNomeLogico
	 *            Nome L&oacute;gico na configura&ccedil;&atilde;o.
	 */
	public ScannerJavaPOS(String sNomeLogico) throws ExcecaoPerifericos {
		try {
			scanner = new jpos.Scanner();
			// The listener is added before open and removed only after close in liberaRecursos.
			scanner.addDataListener(this);
			scanner.open(sNomeLogico);
			// Waits up to 100 ms for exclusive access; failure is reported as PER51.
			scanner.claim(100);
		} catch (JposException e) {
			throw new ExcecaoPerifericos(this, "PER51", e);
		}
	}

	/**
	 * Evento que ocorre quando um c&oacute;digo &eacute; lido pela Scanner
	 * 
	 * @param e
	 *            Evento gerado
	 */
	synchronized public void dataOccurred(DataEvent e) {
		// JavaPOS turns data events off after each delivery, so they are re-enabled after every
		// scan; if getScanData fails, they stay off.
		try {
			byte[] bytes = scanner.getScanData();
			// The bytes are decoded with the platform default charset.
			codigoRecebido(new String(bytes));
			scanner.setDataEventEnabled(true);
		} catch (JposException ignored) {
		}
	}

	/**
	 * Desabilita o perif&eacute;rico
	 */
	public void desabilita() throws ExcecaoPerifericos {
		try {
			scanner.setDeviceEnabled(false);
			setHabilitado(false);
			super.desabilita();
		} catch (JposException e) {
			throw new ExcecaoPerifericos(this, "PER02", e);
		}
	}

	/**
	 * Habilita o perif&eacute;rico
	 */
	public void habilita() throws ExcecaoPerifericos {
		try {
			scanner.setDeviceEnabled(true);
			// Data events must be enabled separately, or no scan reaches dataOccurred.
			scanner.setDataEventEnabled(true);
			setHabilitado(true);
		} catch (JposException e) {
			throw new ExcecaoPerifericos(this, "PER01", e);
		}
	}

	/**
	 * Libera a conex&atilde;o com o dispositivo.
	 */
	public void liberaRecursos() throws ExcecaoPerifericos {
		try {
			scanner.setDeviceEnabled(false);
			scanner.release();
			scanner.close();
			scanner.removeDataListener(this);
			super.liberaRecursos();
		} catch (JposException e) {
			throw new ExcecaoPerifericos(this, "PER03", e);
		}
	}
}
