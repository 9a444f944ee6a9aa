/*
 * Keeps one shared controller, created on the first getInstance call, that reads, copies, lists,
 * deletes and loads receipt files kept in per-terminal folders. Each file name is a receipt prefix
 * such as CUPOM_CLIENTE followed by a sequence number padded by StringUtil.completaString.
 * getCupom reads from a folder path fixed in the constructor from the loaded configuration. The
 * other public methods rebuild the folder from the IdentTerminal they receive through
 * formatPathName. Failures are logged and reported as null or false, not thrown.
 */
package com.fensaro.ctfclient.operacoes;

import com.fensaro.ctfclient.config.ConfCTFClient;
import com.fensaro.ctfclient.config.ControladorConfCTFClient;
import com.fensaro.ctfclient.excecoes.ExcecaoApiAc;
import com.fensaro.ctfclient.operacoes.model.Cupom;
import com.fensaro.ctfclient.servicos.CTFClientCore;
import com.fensaro.ctfclient.servicos.IdentTerminal;
import com.fensaro.ctfclient.tools.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Instances come only from getInstance; getInstance is not synchronized, so two threads calling it
 * at the same time can each build an instance.
 */
public class ControladorCupons {
	private static ControladorCupons instancia;

	public static final String CUPOM_CLIENTE = "CUPOMCTF.1";
	public static final String CUPOM_CLIENTE_REIMP_TEMP = "CUPOMCTF.5";
	public static final String CUPOM_CLIENTE_REIMP = "CUPOMCTF.3";
	public static final String CUPOM_LOJISTA = "CUPOMCTF.2";
	public static final String CUPOM_LOJISTA_REIMP_TEMP = "CUPOMCTF.6";
	public static final String CUPOM_LOJISTA_REIMP = "CUPOMCTF.4";
	public static final String CUPOM_REDUZIDO = "REDUZIDO.1";

	/**
	 * Relative path of the terminal's folder (establishment without its first character, store,
	 * ".", terminal); it is not prefixed with the working directory, so java.io.File resolves it
	 * against the process's current directory.
	 */
	private final String CAMINHO_CUPONS;

	/**
	 * Selects how formatPathName trims the establishment: 1 keeps it whole, any other value,
	 * including the default 0, drops its first character.
	 */
	private int versaoPathTerminal;

	/**
	 * Logs under CTFClientCore's logger name, so these messages appear in that category.
	 */
	private final static Logger logger = LogManager.getLogger(CTFClientCore.class);

	/**
	 * Throws ExcecaoApiAc when the configuration cannot be obtained; the configuration is read
	 * only once, because the result is cached in instancia.
	 */
	private ControladorCupons() throws ExcecaoApiAc {
		ConfCTFClient conf = ControladorConfCTFClient.getInstance().getConfig();
		String subPathEstabelecimento = conf.getEstabelecimento().substring(1);
		String caminho = subPathEstabelecimento + "";
		String pathName = caminho + conf.getLoja() + ".";
		this.CAMINHO_CUPONS = pathName + conf.getTerminal();
	}

	public static ControladorCupons getInstance() throws ExcecaoApiAc {
		if (instancia == null) {
			instancia = new ControladorCupons();
		}

		return instancia;
	}

	/**
	 * Returns the file's lines in order as a Cupom, or null when the file is missing, unreadable
	 * or empty; read errors are logged, not thrown.
	 */
	public Cupom getCupom(String indice, int sequencial) {
		String linha;
		Collection collection = new ArrayList();
		// Sequence 0 is treated as 1, so getCupom(CUPOM_CLIENTE, 0) and getCupom(CUPOM_CLIENTE, 1)
		// read the same file.
		if (sequencial == 0) {
			sequencial++;
		}
		BufferedReader stream = null;

		try {
			File file = new File(this.CAMINHO_CUPONS + File.separator + indice
					+ StringUtil.completaString(String.valueOf(sequencial), 2, '0', 3));
			FileReader arq = new FileReader(file);
			stream = new BufferedReader(arq);

			do {
				linha = stream.readLine();
				if (linha == null) {
					break;
				}
				collection.add(linha);
			} while (true);
		} catch (Exception erro) {
			logger.error("erro na leitura do cupom.", erro);
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException iOException) {
				}
			}
		}

		// Covers both a failed read and an empty file; lines read before an error are still
		// returned.
		if (collection.isEmpty()) {
			return null;
		}

		String[] output = new String[collection.size()];
		Iterator iterator = collection.iterator();

		for (int i = 0; i < output.length; i++) {
			output[i] = (String) iterator.next();
		}

		return new Cupom(output);
	}

	/**
	 * Example with versaoPathTerminal 0, establishment "X123", store "45", terminal "7": "12345.7"
	 * plus a separator, prefixed with the working directory when one is set.
	 */
	private String formatPathName(IdentTerminal terminal) {
		int inicioString = this.versaoPathTerminal == 1 ? 0 : 1;
		String pathName = terminal.getEstabelecimento().substring(inicioString) + terminal.getLoja() + "."
				+ terminal.getTerminal() + File.separator;
		return ControladorConfCTFClient.getDiretorioTrabalho() != null
				? ControladorConfCTFClient.getDiretorioTrabalho() + pathName
				: pathName;
	}

	/**
	 * Returns false without touching the destination when the source file is missing; otherwise
	 * creates the destination folder if needed and replaces any existing file before copying.
	 */
	public boolean copiarCupom(IdentTerminal origem, IdentTerminal destino, String indice, int sequencial) {
		String caminhoCupomOrigem = formatPathName(origem);
		String caminhoCupomDestino = formatPathName(destino);
		String numero = StringUtil.completaString(String.valueOf(sequencial), 2, '0', 3);
		File arqCupomOrigem = new File(caminhoCupomOrigem + File.separator + indice + numero);

		if (!arqCupomOrigem.exists()) {
			this.logger.debug("cupom " + indice + numero + " nao existe para o terminal " + origem);
			return false;
		}

		File arqCaminhoDestino = new File(caminhoCupomDestino);
		if (!arqCaminhoDestino.exists()) {
			arqCaminhoDestino.mkdirs();
		}

		File arqCupomDestino = new File(caminhoCupomDestino + File.separator + indice + numero);
		if (arqCupomDestino.exists()) {
			arqCupomDestino.delete();
		}

		return copiarCupom(arqCupomOrigem, arqCupomDestino);
	}

	/**
	 * Removes every file in the terminal folder whose name contains CUPOMCTF or REDUZIDO, whatever
	 * its sequence; listFiles returns null when the folder is absent, which the check below
	 * handles.
	 */
	public void deleteCupons(IdentTerminal terminal) {
		String pathname = formatPathName(terminal);

		File file = new File(pathname);
		File[] cupons = file.listFiles(new FileFilter() {

			@Override
			public boolean accept(File pathname) {

				return pathname.getName()
						.indexOf("CUPOMCTF") != -1
						||
						pathname.getName()
								.indexOf("REDUZIDO") != -1;
			}
		});
		if (cupons != null && cupons.length > 0) {
			for (int i = 0; i < cupons.length; i++) {
				cupons[i].delete();
			}
		}
	}

	public void deleteCupom(IdentTerminal terminal, String indice, int sequencial) {
		String pathname = formatPathName(terminal);
		String numero = StringUtil.completaString(String.valueOf(sequencial), 2, '0', 3);
		File file = new File(pathname + File.separator + indice + numero);

		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Copies characters in 1024-char blocks; returns true only when the whole copy finishes and
	 * both streams close without an IOException.
	 */
	private boolean copiarCupom(File arqCupomOrigem, File arqCupomDestino) {
		try {
			FileReader reader = new FileReader(arqCupomOrigem);
			FileWriter writer = new FileWriter(arqCupomDestino);

			int read = 0;
			char[] chars = new char[1024];
			while ((read = reader.read(chars)) != -1) {
				writer.write(chars, 0, read);
			}

			reader.close();
			writer.close();

			return true;
		} catch (IOException e) {
		}

		this.logger.error("nao foi possivel copiar o arquivo " + arqCupomOrigem.getName());

		return false;
	}

	/**
	 * Joins the lines with "#" between them and no trailing separator: lines "A" and "B" give
	 * "A#B", an empty file gives "". Returns null when the file is missing or reading fails.
	 */
	public String carregarCupom(IdentTerminal terminal, String indice, int sequencial) {
		String pathname = formatPathName(terminal);
		String numero = StringUtil.completaString(String.valueOf(sequencial), 2, '0', 3);
		File file = new File(pathname + File.separator + indice + numero);
		FileReader reader;
		if (!file.exists()) {
			this.logger.debug("Leitura cupom, cupom " + indice + numero + " nao existe para o terminal " + terminal);
			return null;
		}
		try {
			reader = new FileReader(file);
			BufferedReader buffer = new BufferedReader(reader);
			String line = buffer.readLine();

			StringBuffer stringBuffer = new StringBuffer();
			while (line != null) {
				stringBuffer.append(line);
				line = buffer.readLine();

				if (line != null) {
					stringBuffer.append("#");
				}
			}

			buffer.close();
			reader.close();

			return stringBuffer.toString();
		} catch (IOException e) {
		}

		this.logger.error("Nao foi possivel ler o arquivo " + file.getName());

		return null;
	}
}
