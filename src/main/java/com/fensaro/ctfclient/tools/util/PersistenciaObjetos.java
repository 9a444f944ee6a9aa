/*
 * Keeps a string-keyed map of objects in memory and stores it as one Java-serialized HashMap in a
 * file. The constructor picks the path, creates its parent folder and loads any existing file.
 * save and get work only on the map, and persist writes the whole map back. setPath changes the
 * path that later persist or load calls use, without reloading.
 */
package com.fensaro.ctfclient.tools.util;

import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.excecoes.ExcecaoArquivoCorrompido;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.HashMap;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class PersistenciaObjetos {
	public static final String CAMINHO_PADRAO_PERSISTENCIA = "arquivo.txt";
	private static final Logger logger = LogManager.getLogger(PersistenciaObjetos.class);
	private String path;
	private HashMap<String, Object> hash;

	public PersistenciaObjetos(final String path) throws ExcecaoApiAc {
		if (path != null) {
			this.path = path;
			// Parent directories come from the text before the last "/": for "dados/cache/obj.bin"
			// it creates "dados/cache", while a path with no "/" creates nothing.
			if (path.lastIndexOf("/") != -1) {
				final File dir = new File(path.substring(0, path.lastIndexOf("/")));
				if (!dir.exists())
					dir.mkdirs();
			}
		} else
			this.path = CAMINHO_PADRAO_PERSISTENCIA;
		final File f = new File(this.path);
		if (f.exists())
			try {
				this.load();
			} catch (final ExcecaoArquivoCorrompido e) {
				this.hash = new HashMap<String, Object>();
			}
		else
			this.hash = new HashMap<String, Object>();
	}

	public String getPath() {
		return this.path;
	}

	public void setPath(final String path) {
		this.path = path;
	}

	public void save(final String chave, final Object valor) {
		this.hash.put(chave, valor);
	}

	public Object get(final String chave) {
		// hash is set to null when load hits a cast error, so get then returns null for any key.
		if (this.hash != null)
			return this.hash.get(chave);
		else
			return null;
	}

	public void persist(final boolean sobrescrever) throws ExcecaoApiAc {
		// With sobrescrever false an existing file blocks the write; with true the file is
		// truncated and rewritten.
		if (!sobrescrever)
			if (new File(this.path).exists())
				throw new ExcecaoApiAc("O arquivo a ser persistido já existe e não poderá ser substituido.");
		try {
			final ObjectOutputStream saida = new ObjectOutputStream(new FileOutputStream(this.path));
			saida.writeObject(this.hash);
			saida.close();
		} catch (final Exception p) {
			throw new ExcecaoApiAc("CMOS01", "ERRO READ", "", p);
		}
	}

	@SuppressWarnings("unchecked")
	public void load() throws ExcecaoApiAc, ExcecaoArquivoCorrompido {
		ObjectInputStream objetoEntrada = null;
		FileInputStream fluxoArquivo = null;
		try {
			fluxoArquivo = new FileInputStream(this.path);
			objetoEntrada = new ObjectInputStream(fluxoArquivo);
			this.hash = (HashMap<String, Object>) objetoEntrada.readObject();

		} catch (final ClassCastException classCastException) {
			this.hash = null;
			logger.error("Não foi possível realizar o cast, do objeto lido a partir do arquivo persistido, para um HashMap<String,Object>", classCastException.getCause());
			throw new ExcecaoApiAc("O objeto lido a partir do arquivo persistido não é um HashMap");
		} catch (final StreamCorruptedException streamCorruptedException) {
			// A stream that is not valid serialization data makes the file unusable, so it is
			// deleted before ExcecaoArquivoCorrompido reaches the caller.
			System.out.println("O arquivo " + this.path + " está corrompido e será deletado");
			final File arquivoCorrompido = new File(this.path);
			if (arquivoCorrompido.exists()) {
				final boolean deletado = arquivoCorrompido.delete();
				System.out.println(this.path + " deletado " + deletado);
			}
			throw new ExcecaoArquivoCorrompido();
		} catch (final ClassNotFoundException p) {
			throw new ExcecaoApiAc("CMOS00", "LOAD", "CLASSNOTFOUND", p);
		} catch (final IOException p) {
			throw new ExcecaoApiAc("CMOS00", "ERRO", "ERRO_FILE", p);
		} finally {
			// Closes the object stream before the file stream; an exception thrown here replaces
			// any exception already on its way out.
			try {
				if (objetoEntrada != null) {
					objetoEntrada.close();
				}
				if (fluxoArquivo != null) {
					fluxoArquivo.close();
				}
			} catch (final IOException p) {
				throw new ExcecaoApiAc("CMOS00", "ERRO", "ERRO_FILE", p);
			}
		}

	}
}
