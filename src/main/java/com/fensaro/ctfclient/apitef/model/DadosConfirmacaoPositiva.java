/*
 * Groups positive-confirmation data: a version number, a list of ConfirmacaoPositiva prompts, and
 * the pinCriptogravado and numeroSerieChaveDUKPTConfirmacaoPositiva strings. The two-argument
 * constructor sets only version and list, leaving both strings null. The no-argument one leaves
 * versao at 0 and every reference null. The list is stored and returned as passed, not copied.
 */
package com.fensaro.ctfclient.apitef.model;

import java.util.List;

public class DadosConfirmacaoPositiva{

	private int versao = 0;

	private List<ConfirmacaoPositiva> listConfirmacaoPositiva;

	private String pinCriptogravado;

	private String numeroSerieChaveDUKPTConfirmacaoPositiva;

	public DadosConfirmacaoPositiva() {}

	public DadosConfirmacaoPositiva(int versao, List<ConfirmacaoPositiva> listaConfirmacao){
		this.versao = versao;
		this.listConfirmacaoPositiva = listaConfirmacao;
	}

	public int getVersao() {
		return versao;
	}
	public void setVersao(int versao) {
		this.versao = versao;
	}

	public List<ConfirmacaoPositiva> getListConfirmacaoPositiva() {
		return listConfirmacaoPositiva;
	}

	public void setListConfirmacaoPositiva(List<ConfirmacaoPositiva> listConfirmacaoPositiva) {
		this.listConfirmacaoPositiva = listConfirmacaoPositiva;
	}


	public String getPinCriptogravado() {
		return pinCriptogravado;
	}

	public void setPinCriptogravado(String pinCriptogravado) {
		this.pinCriptogravado = pinCriptogravado;
	}

	public void setNumeroSerieChaveDUKPTConfirmacaoPositiva(String numeroSerieChaveDUKPTConfirmacaoPositiva) {
		this.numeroSerieChaveDUKPTConfirmacaoPositiva = numeroSerieChaveDUKPTConfirmacaoPositiva;
	}

	public String getNumeroSerieChaveDUKPTConfirmacaoPositiva() {
		return numeroSerieChaveDUKPTConfirmacaoPositiva;
	}
 
}
