/*
 * Immutable holder of the data for encrypting the PIN; there are no setters, so a change needs a
 * new instance.
 */
package com.fensaro.ctfclient.operacoes.model;

/**
 * Dados de criptografia da senha: modo (algoritmo), indice da master key no pinpad, working key,
 * e se o indice e o da tabela propria (Minonia).
 */
public class Criptografia {

	private int modoCriptografia;
	private int indiceMasterKey;
	private String workingKey;
	private boolean indiceMinonia;

	/**
	 * Three-argument form for the common case: indiceMinonia is false, so the master key index is
	 * not marked as the Minonia one.
	 */
	public Criptografia(int modoCriptografia, int indiceMasterKey, String workingKey) {
		this(modoCriptografia, indiceMasterKey, workingKey, false);
	}

	public Criptografia(int modoCriptografia, int indiceMasterKey, String workingKey, boolean indiceMinonia) {
		this.modoCriptografia = modoCriptografia;
		this.indiceMasterKey = indiceMasterKey;
		this.workingKey = workingKey;
		this.indiceMinonia = indiceMinonia;
	}

	public int getModoCriptografia() {
		return modoCriptografia;
	}

	public int getIndiceMasterKey() {
		return indiceMasterKey;
	}

	public String getWorkingKey() {
		return workingKey;
	}

	public boolean isIndiceMinonia() {
		return indiceMinonia;
	}
}
