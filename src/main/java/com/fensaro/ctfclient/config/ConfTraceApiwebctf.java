package com.fensaro.ctfclient.config;

/**
 * Parametros de configuracao do trace do servico apiwebctf.
 *
 */
public class ConfTraceApiwebctf {

	/**
	 * Indica se o trace da operacao estara habilitado ou nao !.
	 */
	private boolean habilitado;
	
	/**
	 * Quantidade de dias de armazenamento do trace.
	 */
	private int qtdDias;

	/**
	 * Construtor padrao ! Objeto vazio.
	 */
	public ConfTraceApiwebctf() {
	}

	/**
	 * Construtor hibrido ! Aceita setar todos os valores por parametro.
	 * 
	 * @param habilitado Trace habilitado ou nao ?.
	 * @param qtdDias Quantidade de dias para o armazenamento dos arquivos.
	 */
	public ConfTraceApiwebctf(boolean habilitado, int qtdDias) {
		// Values are stored as given. qtdDias is not checked, so zero or negative counts pass
		// through.
		this.habilitado = habilitado;
		this.qtdDias = qtdDias;
	}

	/**
	 * Indica se o trace da operacao estara habilitado ou nao !.
	 * 
	 * @return Trace habilitado ou nao ?.
	 */
	public boolean isHabilitado() {
		// False when built with the empty constructor and never set.
		return habilitado;
	}

	/**
	 * Seta se o trace estara habilitado ou nao !.
	 * 
	 * @param habilitado Trace habilitado ou nao ?.
	 */
	public void setHabilitado(boolean habilitado) {
		this.habilitado = habilitado;
	}

	/**
	 * Pega a quantidade de dias para o armazenamento dos arquivos.
	 */
	public int getQtdDias() {
		// Returns 0 when built with the empty constructor and never set.
		return qtdDias;
	}

	/**
	 * Seta a quantidade de dias para o armazenamento dos arquivos.
	 */
	public void setQtdDias(int qtdDias) {
		this.qtdDias = qtdDias;
	}
}
