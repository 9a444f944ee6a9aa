package com.fensaro.ctfclient.operacoes;

import java.io.Serializable;

/**
 * Classe que armazena informacoes de um parametro para macro operacoes
 * 
 * 
 */
public class ParametroMacroOperacao implements Serializable {

	/**
	 * Changing this value makes instances serialized earlier unreadable.
	 */
	private static final long	serialVersionUID	= 1L;

	private boolean				precisaLimite;

	private String				descricao;

	public ParametroMacroOperacao(boolean precisaLimite, String descricao) {
		this.precisaLimite = precisaLimite;
		this.descricao = descricao;
	}

	public String getDescricao() {
		return descricao;
	}

	public boolean getPrecisaLimite() {
		return precisaLimite;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public void setPrecisaLimite(boolean precisaLimite) {
		this.precisaLimite = precisaLimite;
	}

	/**
	 * Toca em algumas propriedades da classe apenas para que sejam
	 * instrumentadas
	 */
	public void touch() {
		// The return values are discarded. The calls exist only so the getters are reached.
		getDescricao();
		getPrecisaLimite();
	}

}
