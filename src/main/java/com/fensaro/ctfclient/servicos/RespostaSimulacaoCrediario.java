/*
 * Keeps the crediario simulation data as one unparsed string, which is null until it is set.
 */
package com.fensaro.ctfclient.servicos;

/**
 * Dados da simulacao de crediario.
 */
public class RespostaSimulacaoCrediario {

	private String dadosSimulacao;

	public String getDadosSimulacao() {
		return dadosSimulacao;
	}

	public void setDadosSimulacao(String dadosSimulacao) {
		this.dadosSimulacao = dadosSimulacao;
	}

}
