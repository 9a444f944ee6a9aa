/*
 * Hands out terminals from a queue and binds each one to the transactions that use it until they
 * finish. The lazily built singleton loads the queue from the configuration once. A caller takes a
 * terminal with getTerminalDisponivel, binds it with aguardandoConfirmacao, unbinds it through
 * getTerminalAtivo with remove set, and then returns it with liberaTerminal. Every instance method
 * is synchronized, so the queue and the map of bound terminals change under one lock.
 */
package com.fensaro.ctfclient.integracao;

import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.servicos.IdentTerminal;
import com.fensaro.ctfclient.servicos.IdentTransacoes;
import com.fensaro.ctfclient.servicos.TerminalTransacoes;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Fila de terminais da integracao web: cada transacao usa um terminal livre, que fica preso as
 * suas transacoes ate a confirmacao ou o desfazimento. A fila vem da configuracao (filaTerminais,
 * codigos de 12 posicoes separados por ';').
 */
public class TerminalManager {

	private static final Logger logger = LogManager.getLogger(TerminalManager.class);
	private static TerminalManager instance;

	private final LinkedList<Terminal> disponiveis = new LinkedList<Terminal>();
	private final Map<IdentTransacoes, TerminalTransacoes> ativos = new HashMap<IdentTransacoes, TerminalTransacoes>();

	private TerminalManager() {
		// Any failure while reading the configuration or parsing a code is only logged. Terminals
		// parsed before the failure stay, and an empty queue makes every getTerminalDisponivel
		// call throw.
		try {
			String fila = ControladorConfCTFClient.getInstance().getConfig().getFilaTerminais();
			if (fila != null) {
				for (String codigo : fila.split(";")) {
					if (codigo.trim().length() == 0) continue;
					IdentTerminal t = IdentTerminal.parseIdentTerminal(codigo.trim());
					disponiveis.add(new Terminal(t.getEstabelecimento(), t.getLoja(), t.getTerminal()));
				}
			}
		} catch (Exception e) {
			logger.error("erro ao carregar a fila de terminais", e);
		}
	}

	public static synchronized TerminalManager getInstance() {
		if (instance == null) {
			instance = new TerminalManager();
		}
		return instance;
	}

	public synchronized Terminal getTerminalDisponivel() throws InexistentTeminalException {
		if (disponiveis.isEmpty()) {
			throw new InexistentTeminalException("nenhum terminal disponivel");
		}
		return disponiveis.removeFirst();
	}

	/**
	 * Prende o terminal a transacao, ate ser liberado.
	 */
	public synchronized void aguardandoConfirmacao(IdentTransacoes identTransacoes, Terminal terminal) {
		TerminalTransacoes tt = ativos.get(identTransacoes);
		// Only the first call for a transaction records the terminal; later calls ignore the
		// terminal argument and only raise the count, so two calls leave count 2.
		if (tt == null) {
			tt = new TerminalTransacoes(terminal);
			ativos.put(identTransacoes, tt);
		}
		tt.setNumeroTransacoes(tt.getNumeroTransacoes() + 1);
	}

	public synchronized TerminalTransacoes getTerminalAtivo(IdentTransacoes identTransacoes) throws InexistentTeminalException {
		return getTerminalAtivo(identTransacoes, true);
	}

	/**
	 * Com remove, a transacao deixa de prender o terminal (confirmada ou desfeita).
	 */
	public synchronized TerminalTransacoes getTerminalAtivo(IdentTransacoes identTransacoes, boolean remove) throws InexistentTeminalException {
		TerminalTransacoes tt = ativos.get(identTransacoes);
		if (tt == null) {
			throw new InexistentTeminalException("terminal nao encontrado para a transacao");
		}
		if (remove) {
			tt.setNumeroTransacoes(tt.getNumeroTransacoes() - 1);
			if (tt.getNumeroTransacoes() <= 0) ativos.remove(identTransacoes);
		}
		return tt;
	}

	public synchronized void liberaTerminal(Terminal terminal) {
		// Ignores null, a terminal already in the queue, and a terminal still bound to any
		// transaction, so a release made before the last removing getTerminalAtivo call does
		// nothing.
		if (terminal != null && !disponiveis.contains(terminal) && !ativos.values().stream().anyMatch(t -> terminal.equals(t.getTerminal()))) {
			disponiveis.add(terminal);
		}
	}
}
