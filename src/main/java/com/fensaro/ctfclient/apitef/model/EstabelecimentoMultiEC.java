/*
 * Serializable bean with four text fields for one establishment: identifier, establishment number,
 * store and description. All are null until set.
 */
package com.fensaro.ctfclient.apitef.model;

import java.io.Serializable;

/**
 * Estabelecimento de um grupo multi-EC.
 */
public class EstabelecimentoMultiEC implements Serializable {

	/**
	 * Separate from estabelecimento, and the bean keeps both without relating them.
	 */
	private String identificadorEstabelecimento;
	private String estabelecimento;
	/**
	 * Stored as text like the other fields, so leading zeros stay as given.
	 */
	private String loja;
	private String descricao;

	public String getIdentificadorEstabelecimento() {
		return identificadorEstabelecimento;
	}

	public void setIdentificadorEstabelecimento(String identificadorEstabelecimento) {
		this.identificadorEstabelecimento = identificadorEstabelecimento;
	}

	public String getEstabelecimento() {
		return estabelecimento;
	}

	public void setEstabelecimento(String estabelecimento) {
		this.estabelecimento = estabelecimento;
	}

	public String getLoja() {
		return loja;
	}

	public void setLoja(String loja) {
		this.loja = loja;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

}
