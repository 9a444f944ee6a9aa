/*
 * Pair of code and description. Both are set after the no-argument constructor or given together
 * at construction.
 */
package com.fensaro.ctfclient.apitef.model;

/**
 * Servico do Fuel Control (codigo e descricao).
 */
public class DadosServicosFuelControl {

	private String codigo;
	private String descricao;

	/**
	 * Leaves both fields null, to be filled in by the setters.
	 */
	public DadosServicosFuelControl() {
	}

	public DadosServicosFuelControl(String codigo, String descricao) {
		this.codigo = codigo;
		this.descricao = descricao;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

}
