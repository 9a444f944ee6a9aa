/*
 * Terminal type held in TerminalManager's queue; it adds nothing and passes estabelecimento, loja
 * and terminal straight to IdentTerminal.
 */
package com.fensaro.ctfclient.integracao;

import com.fensaro.ctfclient.servicos.IdentTerminal;

/**
 * Terminal da fila de terminais da integracao web ({@link TerminalManager}).
 */
public class Terminal extends IdentTerminal {

	public Terminal(String estabelecimento, String loja, String terminal) {
		super(estabelecimento, loja, terminal);
	}
}
