package com.fensaro.ctfclient.operacoes;

/**
 * Classe que armazena informacoes de um parametro para macro operacoes
 * 
 * 
 */
public class ParametroMacroMoeda extends ParametroMacroOperacao {

	private static final long	serialVersionUID	= 1L;

	public ParametroMacroMoeda(String descricao) {
		// It is created with precisaLimite false, though setPrecisaLimite can still change that
		// afterwards.
		super(false, descricao);
	}
}
