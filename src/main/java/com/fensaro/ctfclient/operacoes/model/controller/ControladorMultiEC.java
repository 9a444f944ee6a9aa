/*
 * Keeps the multi-establishment (Multi-EC) data for this client in a file in the configured
 * working directory, and maps an establishment identifier to a terminal identity. A lazily created
 * singleton holds the object store, the loaded data and a map keyed by identifier that is built
 * from that data. setDadosEstabelecimentosMultiEC writes the data and then refreshes both fields,
 * and getDadosEstabelecimentosMultiEC loads them on first use. determinarTerminal reads only what
 * those two methods have loaded. clean deletes the file and drops the singleton, so the next
 * getInstance starts from disk again.
 */
package com.fensaro.ctfclient.operacoes.model.controller;

import com.fensaro.ctfclient.apitef.model.EstabelecimentoMultiEC;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.model.DadosEstabelecimentosMultiEC;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.IdentTerminal;
import com.fensaro.ctfclient.tools.util.Base36Util;
import com.fensaro.ctfclient.tools.util.PersistenciaObjetos;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ControladorMultiEC {
	private static final String PATH_NAME = "estabelecimentos_multi_ec.dat";
	private static final String KEY_LISTA_ESTABELECIMENTOS = "KEY_LISTA_ESTABELECIMENTOS";
	
	/**
	 * Built from dadosEstabelecimentosMultiEC and rebuilt each time the data is set or loaded;
	 * null until then.
	 */
	private Map<String, EstabelecimentoMultiEC> mapEstabelecimentoMultiEC;
	private DadosEstabelecimentosMultiEC dadosEstabelecimentosMultiEC;
	private PersistenciaObjetos persistencia;
	
	private static ControladorMultiEC instance;
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	
	/**
	 * The working directory is joined to the file name with no separator, so it must already end
	 * with one. When no directory is configured, the file name is relative to the current
	 * directory.
	 */
	private ControladorMultiEC() {
		String path = "";
		if(ControladorConfCTFClient.getDiretorioTrabalho() != null) {
			path = ControladorConfCTFClient.getDiretorioTrabalho();
		}
		try {
			persistencia = new PersistenciaObjetos(path + PATH_NAME);
		} catch(ExcecaoApiAc exc) {
			// The file is deleted and an empty store is created in its place.
			logger.warn("Erro ao ler o arquivo: " + path + PATH_NAME + ", apagando arquivo... (Desc: " + exc.getMessage() + ")");
			// A file the store cannot read is deleted and an empty store is created. If that also
			// fails, persistencia stays null.
			new File(path + PATH_NAME).delete();
			try {
				persistencia = new PersistenciaObjetos(path + PATH_NAME);
			} catch(ExcecaoApiAc exc2) {
				logger.error("Erro ao criar o arquivo: " + path + PATH_NAME + " (Desc: " + exc2.getMessage() + ")");
			}
		}
	}
	
	/**
	 * The null check is repeated inside the class lock so that two threads racing on first use
	 * create only one instance.
	 */
	public static ControladorMultiEC getInstance() {
		if(instance == null) {
			synchronized (ControladorMultiEC.class) {
				if(instance == null) {
					instance = new ControladorMultiEC();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Uses the same lock as getInstance. Code that already holds the old instance keeps its
	 * in-memory data even though the file is gone.
	 */
	public static void clean() {
		synchronized (ControladorMultiEC.class) {
			String path = "";
			if(ControladorConfCTFClient.getDiretorioTrabalho() != null) {
				path = ControladorConfCTFClient.getDiretorioTrabalho();
			}
			File file = new File(path + PATH_NAME);
			if(file.exists()) {
				file.delete();
			}
			instance = null;
		}
	}
	
	/**
	 * The data is written and persisted before the in-memory fields change, so if persistence
	 * throws, the previous data and map stay in effect.
	 */
	public void setDadosEstabelecimentosMultiEC(DadosEstabelecimentosMultiEC dadosEstabelecimentosMultiEC) throws ExcecaoApiAc {
		persistencia.save(KEY_LISTA_ESTABELECIMENTOS, dadosEstabelecimentosMultiEC);
		persistencia.persist(true);
		this.dadosEstabelecimentosMultiEC = dadosEstabelecimentosMultiEC;
		this.mapEstabelecimentoMultiEC = criarMapEstabelecimentosMultiEC(this.dadosEstabelecimentosMultiEC);
	}
	
	/**
	 * Reads the store only while the cached data is null. A read error is printed and null is
	 * returned, and the next call tries again.
	 */
	public DadosEstabelecimentosMultiEC getDadosEstabelecimentosMultiEC() {
		if(dadosEstabelecimentosMultiEC == null) {
			try {
				dadosEstabelecimentosMultiEC = (DadosEstabelecimentosMultiEC) persistencia.get(KEY_LISTA_ESTABELECIMENTOS);
				if(dadosEstabelecimentosMultiEC != null) {
					this.mapEstabelecimentoMultiEC = criarMapEstabelecimentosMultiEC(this.dadosEstabelecimentosMultiEC);
				} else {
					this.mapEstabelecimentoMultiEC = null;
				}
			} catch (Exception ex) {
				System.out.println("Erro ao ler a lista de Estabelecimentos Multi-EC" + ex.getMessage());
			}
		}
		return dadosEstabelecimentosMultiEC;
	}
	
	/**
	 * Sizes the map to the list length. When two entries share an identifier, the later one
	 * replaces the earlier.
	 */
	private Map<String, EstabelecimentoMultiEC> criarMapEstabelecimentosMultiEC(DadosEstabelecimentosMultiEC dadosEstabelecimentosMultiEC) {
		Map<String, EstabelecimentoMultiEC> map = new HashMap<String, EstabelecimentoMultiEC>(dadosEstabelecimentosMultiEC.getListEstabelecimentoMultiECs().size());
		for(EstabelecimentoMultiEC e : dadosEstabelecimentosMultiEC.getListEstabelecimentoMultiECs()) {
			map.put(e.getIdentificadorEstabelecimento(), e);
		}
		return map;
	}
	
	/**
	 * The establishment and store are fixed markers, and the terminal is the group code written in
	 * base 36 by Base36Util.
	 */
	public static IdentTerminal criarTerminalComumMultiEC(int codGrupo) {
		IdentTerminal identTerminal = new IdentTerminal();
		identTerminal.setEstabelecimento("_MULT");
		identTerminal.setLoja("I_EC");
		identTerminal.setTerminal(Base36Util.converteBase36Terminal(codGrupo));
		return identTerminal;
	}
	
	/**
	 * The template is built with group 0, but only establishment and store are compared, so a
	 * shared terminal with any group code matches.
	 */
	public static boolean isTerminalComumMultiEC(IdentTerminal identTerminal) {
		IdentTerminal iTerminal = criarTerminalComumMultiEC(0);
		if(iTerminal == identTerminal) {
			return true;
		}
		if(identTerminal == null) {
			return false;
		}
		return (iTerminal.getEstabelecimento() != null && iTerminal.getEstabelecimento().equals(identTerminal.getEstabelecimento()))
			&& (iTerminal.getLoja() != null && iTerminal.getLoja().equals(identTerminal.getLoja()));
	}
	
	/**
	 * Needs the data to be loaded first through the getter or the setter. It returns null when
	 * there is no data, no group code or an empty list, and throws when the identifier is not in
	 * the map.
	 */
	public IdentTerminal determinarTerminal(String identificadorMultiEC) throws IdentificadorMultiECNaoEncontradoException {
		if(
			dadosEstabelecimentosMultiEC != null
			&& dadosEstabelecimentosMultiEC.getCodigoGrupo() != null
			&& dadosEstabelecimentosMultiEC.getListEstabelecimentoMultiECs() != null
			&& dadosEstabelecimentosMultiEC.getListEstabelecimentoMultiECs().size() != 0
		) {
			if(mapEstabelecimentoMultiEC.containsKey(identificadorMultiEC)) {
				EstabelecimentoMultiEC estabelecimento = mapEstabelecimentoMultiEC.get(identificadorMultiEC);
				// Every establishment in the group gets the same terminal code, the group code in
				// base 36; only establishment and store differ.
				String codGrupo = Base36Util.converteBase36Terminal(dadosEstabelecimentosMultiEC.getCodigoGrupo());
				logger.info("Foi determinado o terminal "
						+ estabelecimento.getEstabelecimento() + estabelecimento.getLoja() 
						+ "." + codGrupo
						+ " para o identificador: " + identificadorMultiEC);
				IdentTerminal it = new IdentTerminal();
				it.setEstabelecimento(estabelecimento.getEstabelecimento());
				it.setLoja(estabelecimento.getLoja());
				it.setTerminal(codGrupo);
				return it;
			} else {
				logger.warn("Identificador do terminal Multi-EC n\u00e3o encontrado: " + identificadorMultiEC);
				throw new IdentificadorMultiECNaoEncontradoException();
			}
		} else {
			logger.warn("Lista de estabelecimentos Multi-EC nula");
		}

		return null;
	}
}
