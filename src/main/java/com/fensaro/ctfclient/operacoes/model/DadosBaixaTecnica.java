/*
 * Immutable serializable record of a technical write-off: the pinpad data and the terminal's
 * version identifier. Its pinpad part is itself Serializable, so the whole record serializes as
 * one unit.
 */
package com.fensaro.ctfclient.operacoes.model;

import java.io.Serializable;

/**
 * Baixa tecnica persistida: os dados do pinpad e a versao do terminal que os enviou.
 */
public class DadosBaixaTecnica implements Serializable {

	private static final long serialVersionUID = 1L;
	private DadosBaixaTecnicaPinpad dadosBaixaTecnicaPinpad;
	private String versaoControlCodigoIdentificador;

	/**
	 * Neither argument is checked; nulls are stored as given.
	 */
	public DadosBaixaTecnica(DadosBaixaTecnicaPinpad dadosBaixaTecnicaPinpad, String versaoControlCodigoIdentificador) {
		this.dadosBaixaTecnicaPinpad = dadosBaixaTecnicaPinpad;
		this.versaoControlCodigoIdentificador = versaoControlCodigoIdentificador;
	}

	public DadosBaixaTecnicaPinpad getDadosBaixaTecnicaPinpad() {
		return dadosBaixaTecnicaPinpad;
	}

	public String getVersaoControlCodigoIdentificador() {
		return versaoControlCodigoIdentificador;
	}
}
