/*
 * Keeps one shared instance holding per-position pinpad state: a load timestamp persisted to a
 * properties file, an in-memory table cache and a connection-attempt counter. Timestamps are read
 * from disk once, when the instance is built, and the whole file is rewritten on each change; the
 * cache and counter live only in memory. All public instance methods are synchronized on the
 * singleton.
 */
package com.fensaro.ctfclient.operacoes.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Memoria do pinpad: o timestamp (ddMMyyyyHHmmss) da ultima carga de tabelas de cada posicao (rede
 * adquirente), guardado no arquivo cmospinpad.properties do diretorio de trabalho; o conteudo das
 * tabelas carregadas em memoria; e as tentativas de conexao com o pinpad.
 */
public class CMOSPinPad {

	private static final Logger logger = LogManager.getLogger(CMOSPinPad.class);
	private static final String ARQUIVO = "cmospinpad.properties";
	/**
	 * Read only by the constructor and grava, so it must be set before the first getInstance for
	 * the initial load to use it.
	 */
	private static String pathApp = "";
	private static CMOSPinPad instance;

	private final Properties timeStamps = new Properties();
	/**
	 * Keyed by position; holds whatever map the caller stored, by reference, so changes the caller
	 * makes afterwards are seen here.
	 */
	private final Map<Integer, Map<String, List<String>>> cacheCargaTabelas = new HashMap<Integer, Map<String, List<String>>>();
	private int tentativasConexao;

	private CMOSPinPad() {
		File arquivo = new File(pathApp, ARQUIVO);
		if (arquivo.exists()) {
			// A missing or unreadable file leaves no timestamps, so every position looks as if it
			// never had a load.
			try (FileInputStream in = new FileInputStream(arquivo)) {
				timeStamps.load(in);
			} catch (Exception e) {
				logger.error("erro ao ler " + arquivo, e);
			}
		}
	}

	public static void setPathApp(String path) {
		pathApp = path == null ? "" : path;
	}

	public static synchronized CMOSPinPad getInstance() {
		if (instance == null) {
			instance = new CMOSPinPad();
		}
		return instance;
	}

	/**
	 * @return o timestamp da ultima carga da posicao, ou null se nunca houve carga
	 */
	public synchronized String getTimeStamp(int indice) {
		return timeStamps.getProperty(String.valueOf(indice));
	}

	/**
	 * Marca a carga de tabelas da posicao como feita agora.
	 */
	public synchronized void habilitaCargaTabelas(int indice) {
		// The stored value has 14 digits, day first, in local time; the file is rewritten right
		// after.
		timeStamps.setProperty(String.valueOf(indice), new SimpleDateFormat("ddMMyyyyHHmmss").format(new Date()));
		grava();
	}

	/**
	 * Pede uma nova carga de tabelas na posicao: o timestamp da ultima carga e apagado.
	 */
	public synchronized void solicitarCargaTabelas(int indice) {
		timeStamps.remove(String.valueOf(indice));
		grava();
	}

	/**
	 * Como solicitarCargaTabelas, descartando tambem as tabelas guardadas em memoria.
	 */
	public synchronized void refazerCargaTabelas(int indice) {
		// Both the cache entry and the timestamp go under the same lock, so no caller sees one
		// cleared without the other.
		cacheCargaTabelas.remove(indice);
		solicitarCargaTabelas(indice);
	}

	private void grava() {
		File arquivo = new File(pathApp, ARQUIVO);
		try (FileOutputStream out = new FileOutputStream(arquivo)) {
			// Write errors are only logged, so memory and the file can differ until the next
			// successful write.
			timeStamps.store(out, null);
		} catch (Exception e) {
			logger.error("erro ao gravar " + arquivo, e);
		}
	}

	public synchronized Map<String, List<String>> getCacheCargaTabelas(int indice) {
		return cacheCargaTabelas.get(indice);
	}

	public synchronized void setCacheCargaTabelas(int indice, Map<String, List<String>> conteudoTabelas) {
		cacheCargaTabelas.put(indice, conteudoTabelas);
	}

	public synchronized int novaTentativaConexao() {
		// Counts from 1 after construction or after the last reset.
		return ++tentativasConexao;
	}

	public synchronized void limpaTentativaConexoes() {
		tentativasConexao = 0;
	}
}
