/*
 * Fetches start-of-day data for a terminal by first making sure the CTF client is started through
 * InicializadorCTFClient, then asking the ControladorInicioDia singleton for that terminal's data.
 */
package br.com.minonia.libctfclient.internal;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.model.ControladorInicioDia;
import com.fensaro.ctfclient.operacoes.model.DadosInicioDia;
import com.fensaro.ctfclient.servicos.IdentTerminal;

public final class DadosInicioDiaService {

	public DadosInicioDiaService() {
	}

	public DadosInicioDia getDadosInicioDia(final IdentTerminal identTerminal) throws ExcecaoApiAc {
		final InicializadorCTFClient inicializadorCTFClient = new InicializadorCTFClient();
		// This must run before the controller call; once a client exists, inicializa skips all
		// setup.
		inicializadorCTFClient.inicializa();
		return ControladorInicioDia.getInstance().getDadosInicioDia(identTerminal);
	}

}
