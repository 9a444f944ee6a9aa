/*
 * Saves and loads each terminal's control data (DadosPersistencia) with Java serialization, in a
 * file named by getPersistenceFile inside a directory built from the terminal identity. Static
 * settings from setPathApp choose the base directory and how much of the establishment code is
 * used. They apply to every instance and must be set before any path is built. A write creates the
 * directory first, a read deletes a file whose stream header is corrupt, and remove deletes the
 * file. Subclasses can change the file name by overriding getPersistenceFile.
 */
package com.fensaro.ctfclient.operacoes.model.controller;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.model.DadosPersistencia;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.IdentTerminal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ControladorPersistencia {
	private static ControladorPersistencia controladorPersistencia;
	private static final Logger logger = LogManager.getLogger(CTFClientCore.class);
	/**
	 * null means paths relative to "./"; otherwise the value is used as a prefix with no separator
	 * added, so it needs its own trailing separator.
	 */
	private static String PATH_APP = null;
	private static int VERSAO_PATH_TERMINAL = 0;
	
	private final String DEFAULT_PERSISTENCE_FILE = "Controles.dat";
	
	public ControladorPersistencia() {

	}

	public static synchronized ControladorPersistencia getInstance(){
		if (controladorPersistencia == null) {
			controladorPersistencia = new ControladorPersistencia();
		}
		return controladorPersistencia;
	}
	
	public static void setPathApp(String pathApp, int versaoTerminal) {
		PATH_APP = pathApp;
		VERSAO_PATH_TERMINAL = versaoTerminal;
	}
	
	/**
	 * Example with version 0: establishment "01234", store "0001" and terminal "AB01" give
	 * "./12340001.AB01/", because the first establishment character is dropped. Version 1 keeps
	 * it: "./012340001.AB01/".
	 */
	private String formatPathName(IdentTerminal terminal) throws ExcecaoApiAc {
		// Na versao 1 do path o estabelecimento e usado completo
		int idxEstibelecimento = 1;
		if(VERSAO_PATH_TERMINAL == 1){
			idxEstibelecimento = 0;
		}
		String path;
		if (PATH_APP == null) {
			path = "./" 
				+ terminal.getEstabelecimento().substring(idxEstibelecimento) + terminal.getLoja()
				+ "."
				+ terminal.getTerminal();
		} else {
			path = PATH_APP 
				+ terminal.getEstabelecimento().substring(idxEstibelecimento) + terminal.getLoja()
				+ "."
				+ terminal.getTerminal();
		}
		path = path + "/";
		return path;
	}

	protected String formatPath(IdentTerminal terminal) throws ExcecaoApiAc {
		String path = formatPathName(terminal);
		path = path + getPersistenceFile();
		return path;
	}

	/**
	 * Synchronized on the instance, so writes through the same object do not interleave. Any
	 * failure to open or write is wrapped in ExcecaoApiAc.
	 */
	public synchronized void persistirDados(IdentTerminal terminal, DadosPersistencia dados) throws ExcecaoApiAc {
		String path = formatPath(terminal);
		createPath(path);
		try {
			ObjectOutputStream saidaControles = new ObjectOutputStream(new FileOutputStream(path));
			saidaControles.writeObject(dados);
			saidaControles.close();
		} catch (Exception e) {
			throw new ExcecaoApiAc (null, "Erro ao gravar arquivo", "", e);
		}
	}

	/**
	 * Not synchronized with persistirDados. A missing file surfaces as an IOException mapped to
	 * ERRO_FILE, and a class missing from the classpath is reported as CLASSNOTFOUND.
	 */
	public DadosPersistencia getDadosPersistencia(IdentTerminal terminal) throws ExcecaoApiAc {
		String path = formatPath(terminal);
		DadosPersistencia dados = null;
		ObjectInputStream entradaControles = null;
		FileInputStream fileInputStream = null;
		try {
			try {
				fileInputStream = new FileInputStream(path);
				entradaControles = new ObjectInputStream(fileInputStream);
			} catch (StreamCorruptedException e) {
				logger.warn("O arquivo " + path + " est\u00e1 corrompido e ser\u00e1 deletado");
				// The stream is closed before the delete, because an open file may not be
				// deletable on some platforms.
				fileInputStream.close();
				File f = new File(path);
				if (f.exists()) {
					logger.warn(path + " deletado " +  f.delete());
				}
				throw new ExcecaoApiAc (null, "LOAD", "ARQUIVO CORROMPIDO", e);
			}
			try {
				dados = (DadosPersistencia)entradaControles.readObject();
			} catch (ClassNotFoundException e) {
				entradaControles.close();
				fileInputStream.close();
				throw new ExcecaoApiAc ("CMOS00", "LOAD", "CLASSNOTFOUND", e);
			}
			entradaControles.close();
			fileInputStream.close();
		} catch (IOException e) {
			throw new ExcecaoApiAc ("CMOS00", "ERRO", "ERRO_FILE", e);
		}
		return dados;
	}
	/**
	 * The result of delete is ignored, so removing a terminal with no file is not an error.
	 */
	public void remove(IdentTerminal item) throws ExcecaoApiAc {
		String filePath = formatPath(item);
		File file = new File(filePath);
		file.delete();
	}

	/**
	 * Creates every missing directory above the file; a path with no '/' is left alone.
	 */
	private void createPath(String filePath) {
		if (filePath.lastIndexOf("/") != -1) {
			String dirPath = filePath.substring(0, filePath.lastIndexOf("/"));
			File dir = new File(dirPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
	}

	protected String getPersistenceFile() {
		return DEFAULT_PERSISTENCE_FILE;
	}
}
