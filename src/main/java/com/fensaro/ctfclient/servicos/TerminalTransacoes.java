/*
 * Pairs a Terminal with a transaction count in a mutable holder.
 */
package com.fensaro.ctfclient.servicos;

import com.fensaro.ctfclient.integracao.Terminal;

public class TerminalTransacoes {

	private Terminal terminal;
	/**
	 * Not derived from the terminal; it holds whatever count a constructor or setNumeroTransacoes
	 * gave it.
	 */
	private int numeroTransacoes;
	
	/**
	 * Leaves terminal null and numeroTransacoes at 0; the one-argument constructor also leaves the
	 * count at 0.
	 */
	public TerminalTransacoes() {
	}
	
	public TerminalTransacoes(Terminal terminal){
		this.terminal = terminal;
	}
	
	public TerminalTransacoes(Terminal terminal, int numeroTransacoes){
		this.terminal = terminal;
		this.numeroTransacoes = numeroTransacoes;
	}
	
	public Terminal getTerminal() {
		return terminal;
	}
	
	public void setTerminal(Terminal terminal) {
		this.terminal = terminal;
	}
	
	public int getNumeroTransacoes() {
		return numeroTransacoes;
	}
	
	public void setNumeroTransacoes(int numeroTransacoes) {
		this.numeroTransacoes = numeroTransacoes;
	}
	
}
