/*
 * Wraps the NSU CTF of one pending transaction as an int, set at construction and changeable
 * afterwards.
 */
package com.fensaro.ctfclient.servicos;

/**
 * Transacao pendente (NSU CTF) da consulta de pendencias.
 */
public class TransacaoPendente {

	private int nsuCTF;

	public TransacaoPendente(int nsuCTF) {
		this.nsuCTF = nsuCTF;
	}

	public int getNsuCTF() {
		return nsuCTF;
	}

	public void setNsuCTF(int nsuCTF) {
		this.nsuCTF = nsuCTF;
	}

}
