/*
 * Pairs a response code with the query result, both kept as plain Strings with no parsing or
 * checks. Either one stays null when its setter is never called.
 */
package com.fensaro.ctfclient.servicos;

/**
 * Resultado da consulta AVS (endereco do portador) devolvido ao integrador.
 */
public class RespostaConsultaAvs {

	private String codigoResposta;
	private String resultadoConsulta;

	public String getCodigoResposta() {
		return codigoResposta;
	}

	public void setCodigoResposta(String codigoResposta) {
		this.codigoResposta = codigoResposta;
	}

	public String getResultadoConsulta() {
		return resultadoConsulta;
	}

	public void setResultadoConsulta(String resultadoConsulta) {
		this.resultadoConsulta = resultadoConsulta;
	}

}
