/*
 * Holds three integer connection limits where -1 means unset. Each isX method reports whether its
 * value was given, so callers should check it before relying on the matching getX.
 */
package com.fensaro.ctfclient.config;

public class ConfContingenciaConexao {
	/**
	 * The no-argument constructor keeps all three at -1, so every isX returns false; for example,
	 * setMaximoConexao(5) makes isMaximoConexao return true.
	 */
	private int maximoConexao = -1;
	private int tempoMaximoConexao = -1;
	private int resetConexao = -1;

	public ConfContingenciaConexao() {
	}

	/**
	 * Passing -1 for any argument leaves that limit unset.
	 */
	public ConfContingenciaConexao(int maximoConexao, int tempoMaximoConexao, int resetConexao) {
		this.maximoConexao = maximoConexao;
		this.tempoMaximoConexao = tempoMaximoConexao;
		this.resetConexao = resetConexao;
	}

	public boolean isMaximoConexao() {
		return maximoConexao != -1;
	}

	public int getMaximoConexao() {
		return maximoConexao;
	}

	public void setMaximoConexao(int maximoConexao) {
		this.maximoConexao = maximoConexao;
	}

	public boolean isTempoMaximoConexao() {
		return tempoMaximoConexao != -1;
	}

	public int getTempoMaximoConexao() {
		return tempoMaximoConexao;
	}

	public void setTempoMaximoConexao(int tempoMaximoConexao) {
		this.tempoMaximoConexao = tempoMaximoConexao;
	}

	public boolean isResetConexao() {
		return resetConexao != -1;
	}

	public int getResetConexao() {
		return resetConexao;
	}

	public void setResetConexao(int resetConexao) {
		this.resetConexao = resetConexao;
	}
}
