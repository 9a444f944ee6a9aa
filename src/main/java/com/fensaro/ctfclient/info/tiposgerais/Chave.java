/*
 * Abstract serializable base for the keys that Persistente returns from getChave; it adds no
 * members of its own.
 */
package com.fensaro.ctfclient.info.tiposgerais;

import java.io.Serializable;

/**
 * Chave de um objeto persistente ({@link Persistente}).
 */
public abstract class Chave implements Serializable {
	private static final long serialVersionUID = 1L;
}
