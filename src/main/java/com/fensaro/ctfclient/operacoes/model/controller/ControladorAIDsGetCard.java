/*
 * Keeps one cached instance bound to a terminal identity, holding the AID map persisted for that
 * terminal. The constructor loads the map through ControladorPersistencia. saveMapAid writes a new
 * timestamped map and drops the instance, so the next getInstance reloads from storage. Asking for
 * a different terminal also discards and rebuilds the instance.
 */
package com.fensaro.ctfclient.operacoes.model.controller;

import com.fensaro.ctfclient.apitef.model.Aid;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.model.DadoPersistencia;
import com.fensaro.ctfclient.operacoes.model.DadosPersistencia;
import com.fensaro.ctfclient.servicos.IdentTerminal;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class ControladorAIDsGetCard {
	
	public static final String REQUIRED     = "REQUIRED";
	public static final String NOT_REQUIRED = "NOT_REQUIRED";
	
	private static ControladorAIDsGetCard instance;
	private static IdentTerminal identTerminal;

	private Map<String, List<Aid>> mapAid;
	
	/**
	 * Terminal identity is compared with equals; on a mismatch the recursive call takes the null
	 * branch and rebinds identTerminal to the new terminal.
	 */
	public static ControladorAIDsGetCard getInstance(IdentTerminal identTerminalParametro) throws ExcecaoApiAc {
		if (instance == null) {
			identTerminal = identTerminalParametro;
			instance = new ControladorAIDsGetCard();
		} else if (!identTerminal.equals(identTerminalParametro)) {
			instance = null;
			return getInstance(identTerminalParametro);
		}

		return instance;
	}

	private ControladorAIDsGetCard() throws ExcecaoApiAc {
		ControladorPersistencia controladorPersistencia = ControladorPersistencia.getInstance();
		
		DadosPersistencia dadosPersistencia = null;
		// A failed load is swallowed and leaves mapAid null, as it also is when nothing was stored
		// for the getCard AIDs.
		try {
			dadosPersistencia = controladorPersistencia.getDadosPersistencia(identTerminal);
		} catch (ExcecaoApiAc ignored) {
		}
		
		if (dadosPersistencia != null) {
			DadoPersistencia<Map<String, List<Aid>>> dadoAidsGetCard = dadosPersistencia.getMapAIDsGetCard();
			
			if (dadosPersistencia != null && dadoAidsGetCard != null) {
				mapAid = dadoAidsGetCard.getDado();
			} else {
				mapAid = null;
			}
		}
	}

	public Map<String, List<Aid>> getMapAid() {
		return mapAid;
	}

	public void saveMapAid(Map<String, List<Aid>> map) throws ExcecaoApiAc {
		ControladorPersistencia controladorPersistencia = ControladorPersistencia.getInstance();
		
		DadosPersistencia dadosPersistencia;
		try {
			// If reading the stored data fails, a fresh DadosPersistencia carrying only this map
			// is what gets persisted.
			dadosPersistencia = controladorPersistencia.getDadosPersistencia(identTerminal);
		} catch (ExcecaoApiAc ignored) {
			dadosPersistencia = new DadosPersistencia();
		}
		
		DadoPersistencia<Map<String, List<Aid>>> dadoAids = new DadoPersistencia<Map<String, List<Aid>>>();
		dadoAids.setUltimaAtualizacao(new Date());
		dadoAids.setDado(map);
		
		dadosPersistencia.setMapAIDsGetCard(dadoAids);
		
		controladorPersistencia.persistirDados(identTerminal, dadosPersistencia);
		
		instance = null;
	}
	
}
