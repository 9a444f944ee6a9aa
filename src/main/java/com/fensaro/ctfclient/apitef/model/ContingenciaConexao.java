/*
 * Holds three connection limits as ints. The no-argument constructor leaves all at -1, and the
 * other sets all three at once with no range check.
 */
package com.fensaro.ctfclient.apitef.model;

public class ContingenciaConexao {

	/** -1 Nenhum **/
	private int maximoConexao = -1;

	/** -1 Nenhum **/
	private int tempoMaximoConexao = -1;

	/** -1 Nenhum **/
	private int resetConexao = -1;

	public ContingenciaConexao(){}

	/**
	 * Values are stored as given, so passing -1 keeps a field at its "none" meaning.
	 */
	public ContingenciaConexao(int maximoConexao, int tempoMaximoConexao, int resetConexao){
		this.maximoConexao = maximoConexao;
		this.tempoMaximoConexao = tempoMaximoConexao;
		this.resetConexao = resetConexao;
	}

	public int getMaximoConexao() {
		return maximoConexao;
	}

	public void setMaximoConexao(int maximoConexao) {
		this.maximoConexao = maximoConexao;
	}

	public int getTempoMaximoConexao() {
		return tempoMaximoConexao;
	}

	public void setTempoMaximoConexao(int tempoMaximoConexao) {
		this.tempoMaximoConexao = tempoMaximoConexao;
	}

	public int getResetConexao() {
		return resetConexao;
	}

	public void setResetConexao(int resetConexao) {
		this.resetConexao = resetConexao;
	}

}
