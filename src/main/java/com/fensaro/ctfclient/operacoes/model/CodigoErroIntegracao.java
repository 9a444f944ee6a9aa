/*
 * Immutable pair of an integration error code and the text shown for it; either may be null, since
 * the constructor checks nothing.
 */
package com.fensaro.ctfclient.operacoes.model;

import com.fensaro.ctfclient.operacoes.domain.CodigoErroIntegracaoEnum;

/**
 * Erro de integracao guardado no contexto: o codigo e a mensagem mostrada a automacao.
 */
public class CodigoErroIntegracao {

	private CodigoErroIntegracaoEnum codigo;
	private String descricao;

	public CodigoErroIntegracao(CodigoErroIntegracaoEnum codigo, String descricao) {
		this.codigo = codigo;
		this.descricao = descricao;
	}

	public CodigoErroIntegracaoEnum getCodigo() {
		return codigo;
	}

	public String getDescricao() {
		return descricao;
	}
}
