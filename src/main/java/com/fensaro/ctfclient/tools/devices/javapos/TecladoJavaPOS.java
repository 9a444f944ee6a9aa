package com.fensaro.ctfclient.tools.devices.javapos;

import com.fensaro.ctfclient.tools.devices.ExcecaoPerifericos;
import com.fensaro.ctfclient.tools.devices.Teclado;
import com.fensaro.ctfclient.tools.devices.config.ConfiguracaoTeclado;

import java.awt.Frame;

import jpos.JposException;
import jpos.POSKeyboard;
import jpos.events.DataEvent;
import jpos.events.DataListener;

/**
 * Implementa&ccedil;&atilde;o da interface com o dispositivo Teclado utilizando
 * JavaPOS.
 * 
 */
public class TecladoJavaPOS extends Teclado implements DataListener {

	private POSKeyboard teclado;
	// Controle para evitar multiplo recebimento
	private long ultimoEvento = -1;
	/**
	 * Last accepted key and its time in ms; -1 means none yet, so the first key is always
	 * accepted.
	 */
	private int ultimoCodigo = -1;

	/**
	 * Construtor que abre o dispositivo conforme o nome L&oacute;gico
	 * especificado.
	 */
	public TecladoJavaPOS(ConfiguracaoTeclado bloqueio, Frame owner,
			String sNomeLogico) throws ExcecaoPerifericos {
		// Neither constructor claims the keyboard; claiming happens in habilita and release in
		// desabilita.
		super(bloqueio, owner);
		try {
			teclado = new POSKeyboard();
			teclado.addDataListener(this);
			teclado.open(sNomeLogico);
		} catch (JposException e) {
			throw new ExcecaoPerifericos(this, "PER31", e);
		}
	}

	/**
	 * Construtor que abre o dispositivo conforme o nome L&oacute;gico
	 * especificado.
	 * 
	 * @param sNomeLogico
	 *            Nome L&oacute;gico na configura&ccedil;&atilde;o.
	 */
	public TecladoJavaPOS(String sNomeLogico) throws ExcecaoPerifericos {
		try {
			teclado = new POSKeyboard();
			teclado.addDataListener(this);
			teclado.open(sNomeLogico);
		} catch (JposException e) {
			throw new ExcecaoPerifericos(this, "PER31", e);
		}
	}

	/**
	 * Construtor que abre o dispositivo conforme o nome L&oacute;gico
	 * "defaultKeyboard"
	 */
	public TecladoJavaPOS() throws ExcecaoPerifericos {
		this("defaultKeyboard");
	}

	/**
	 * Evento que ocorre quando algu&eacute;m digita algo pelo teclado
	 * 
	 * @param e
	 *            Evento gerado
	 */
	public void dataOccurred(DataEvent e) {
		try {
			// Pega o codigo da tecla
			long agora = System.currentTimeMillis();
			// The time is taken before the key is read, so the duplicate window is measured from
			// event arrival.
			int key = teclado.getPOSKeyData();
			// Ignora a mesma tecla recebida em duplicidade num intervalo curto
			if (agora - ultimoEvento <= 60L
					&& ultimoCodigo == key) {
				// The same key within 60 ms of the last accepted one is dropped, while data events
				// are still re-enabled. Key 5 at 1000 ms is accepted, at 1050 ms dropped, at 1061
				// ms accepted again; drops do not move the window.
				teclado.setDataEventEnabled(true);
				return;
			}
			ultimoEvento = agora;
			ultimoCodigo = key;
			// Notifica os listeners
			super.teclaRecebida(key);
			// Habilita novamente dispositivo para evento de dados
			teclado.setDataEventEnabled(true);
		} catch (JposException exception) {
		}
	}

	/**
	 * Desabilita o perif&eacute;rico
	 */
	public void desabilita() throws ExcecaoPerifericos {
		// Repeated calls are harmless; the release here pairs with the claim in habilita.
		if (!getHabilitado()) {
			return;
		}
		try {
			teclado.setDeviceEnabled(false);
			teclado.release();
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
		if (getHabilitado()) {
			return;
		}
		try {
			// A fresh claim with a 100 ms timeout is needed on every enable, since desabilita
			// releases it.
			teclado.claim(100);
			teclado.setDeviceEnabled(true);
			teclado.setDataEventEnabled(true);
			setHabilitado(true);
		} catch (JposException e) {
			throw new ExcecaoPerifericos(this, "PER01", e);
		}
	}

	/**
	 * Libera a conex&atilde;o com o dispositivo.
	 */
	public void liberaRecursos() throws ExcecaoPerifericos {
		// Disabling first releases the claim before the device is closed.
		if (getHabilitado()) {
			desabilita();
		}
		try {
			teclado.close();
			teclado.removeDataListener(this);
			super.liberaRecursos();
		} catch (JposException e) {
			throw new ExcecaoPerifericos(this, "PER03", e);
		}
	}
}
