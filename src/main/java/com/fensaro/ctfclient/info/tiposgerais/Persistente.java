/*
 * Contract for keyed objects: each returns its key both as a Chave and as a String.
 */
package com.fensaro.ctfclient.info.tiposgerais;

/**
 * Objeto guardado pela sua chave.
 */
public interface Persistente {

	Chave getChave();

	String getChaveString();
}
