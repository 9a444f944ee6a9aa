package com.fensaro.ctfclient.servicos;

/**
 * Estabelecimento comercial (multi EC) devolvido ao integrador.
 */
public class EstabelecimentoMultiECResposta {

	private String estabelecimento;
	private String loja;
	private String descricao;
	private String identificadorEstabelecimento;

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

	public String getIdentificadorEstabelecimento() {
		return identificadorEstabelecimento;
	}

	public void setIdentificadorEstabelecimento(String identificadorEstabelecimento) {
		this.identificadorEstabelecimento = identificadorEstabelecimento;
	}

}
