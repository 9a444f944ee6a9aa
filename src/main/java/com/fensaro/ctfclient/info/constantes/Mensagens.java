package com.fensaro.ctfclient.info.constantes;

import com.fensaro.ctfclient.excecoes.ErroApiAc;
import com.fensaro.ctfclient.excecoes.ExcecaoObjetoInexistente;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Static access to the "mensagens" bundle, with one ConstantesConfiguracao cached per language.
 */
public class Mensagens implements Serializable {

	private static final String NOMEARQUIVO = "mensagens";

	/**
	 * Identificador padrao da classe
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Keyed by language only, so pt_BR and pt_PT share whichever "pt" bundle was loaded first. A
	 * repeated load for a language replaces the cached entry.
	 */
	private static Hashtable<String, ConstantesConfiguracao> tabela = new Hashtable<String, ConstantesConfiguracao>();

	/**
	 * Read once at class load. Later JVM default changes have no effect; only setLocalPadrao
	 * changes it.
	 */
	private static Locale localPadrao = Locale.getDefault();

	/**
	 * Construtor privado somente para impedir que alguem de fora construa
	 * este objeto.
	 */
	private Mensagens() {

	}

	/**
	 * Informa se a constante esta presente: Booleano <br>
	 * 
	 * @param codigoMsg -
	 *            parâmetro Indicativo na Tabela
	 * @return boolean - se a constante existe
	 */
	public static boolean existeConstante(String codigoMsg) {
		// Loaded on first use for each language. inicializaConstantes either stores an entry or
		// throws, so conf is not null afterwards.
		ConstantesConfiguracao conf = tabela.get(getLocalPadrao()
				.getLanguage());
		if (conf == null) {
			inicializaConstantes(getLocalPadrao());
			conf = tabela.get(getLocalPadrao().getLanguage());
		}
		return conf.existeConstante(codigoMsg);
	}

	/**
	 * Informa se a constante esta presente conforme o Locale: Booleano <br>
	 * 
	 * @param codigoMsg -
	 *            parâmetro Indicativo na Tabela
	 * @param localidade -
	 *            Localidade
	 * @return boolean - se a constante existe
	 */
	public static boolean existeConstante(String codigoMsg, Locale localidade) {
		ConstantesConfiguracao conf = tabela.get(localidade.getLanguage());
		if (conf == null) {
			inicializaConstantes(localidade);
			conf = tabela.get(localidade.getLanguage());
		}
		return conf.existeConstante(codigoMsg);
	}

	/**
	 * Retorna uma Constante a partir de um código: Objeto
	 * Constantes
	 * 
	 * @param codigoMsg -
	 *            parâmetro Indicativo na Tabela
	 * @return Constante - objeto com a constante, ou com "MsgNotFound:" na descricao se nao existir
	 */
	public static Constante getConstante(String codigoMsg) {
		ConstantesConfiguracao conf = tabela.get(getLocalPadrao()
				.getLanguage());
		if (conf == null) {
			inicializaConstantes(getLocalPadrao());
			conf = tabela.get(getLocalPadrao().getLanguage());
		}
		try {
			return conf.getConstante(codigoMsg);
		} catch (ExcecaoObjetoInexistente e) {
			// A missing code never throws here. The description becomes "MsgNotFound:" plus the
			// code, for example "MsgNotFound:X1".
			return new Constante(codigoMsg, "MsgNotFound:" + codigoMsg);
		}
	}

	/**
	 * Retorna uma Constante a partir de um código: Objeto
	 * Constantes
	 * 
	 * @param codigoMsg -
	 *            parâmetro Indicativo na Tabela
	 * @param localidade -
	 *            Local caso o local seja em outra lingua
	 * @return Constante - objeto com a constante, ou com "MsgNotFound:" na descricao se nao existir
	 */
	public static Constante getConstante(String codigoMsg, Locale localidade) {
		ConstantesConfiguracao conf = tabela.get(localidade.getLanguage());
		if (conf == null) {
			inicializaConstantes(localidade);
			conf = tabela.get(localidade.getLanguage());
		}
		try {
			return conf.getConstante(codigoMsg);
		} catch (ExcecaoObjetoInexistente e) {
			return new Constante(codigoMsg, "MsgNotFound:" + codigoMsg);
		}
	}

	/**
	 * Retorna todas Constantes: Objetos
	 * Constantes
	 * 
	 * @return Constante[] - objetos com as constantes
	 */
	public static Constante[] getConstantes() {
		ConstantesConfiguracao conf = tabela.get(getLocalPadrao()
				.getLanguage());
		if (conf == null) {
			inicializaConstantes(getLocalPadrao());
			conf = tabela.get(getLocalPadrao().getLanguage());
		}
		return conf.getConstantes();
	}

	/**
	 * Retorna todas Constantes: Objetos Constantes
	 * 
	 * @param localidade -
	 *            Local caso o local seja em outra lingua
	 * @return Constante[] - objetos com as constantes
	 */
	public static Constante[] getConstantes(Locale localidade) {
		ConstantesConfiguracao conf = tabela.get(localidade.getLanguage());
		if (conf == null) {
			inicializaConstantes(localidade);
			conf = tabela.get(localidade.getLanguage());
		}
		return conf.getConstantes();
	}
	

	/**
	 * Retorna uma Descricao a partir de um código<br>
	 * Esta descricao é a uma mensagem no Locale Padrao
	 * 
	 * @param codigoMsg -
	 *            parâmetro Indicativo na Tabela
	 * @return String - descricao, ou "MsgNotFound:" seguido do codigo se nao existir
	 */
	public static String getDescricao(String codigoMsg) {
		ConstantesConfiguracao conf = tabela.get(getLocalPadrao()
				.getLanguage());
		if (conf == null) {
			inicializaConstantes(getLocalPadrao());
			conf = tabela.get(getLocalPadrao().getLanguage());
		}
		try {
			return conf.getDescricao(codigoMsg);
		} catch (ExcecaoObjetoInexistente e) {
			// Same fallback text as getConstante, so callers get the code back instead of an
			// exception.
			return "MsgNotFound:" + codigoMsg;
		}
	}

	/**
	 * Retorna uma Descricao a partir de um código
	 * 
	 * @param codigoMsg -
	 *            parâmetro Indicativo na Tabela
	 * @param localidade -
	 *            Local caso o local seja em outra lingua
	 * @return String - descricao, ou "MsgNotFound:" seguido do codigo se nao existir
	 */
	public static String getDescricao(String codigoMsg, Locale localidade) {
		ConstantesConfiguracao conf = tabela.get(localidade.getLanguage());
		if (conf == null) {
			inicializaConstantes(localidade);
			conf = tabela.get(localidade.getLanguage());
		}
		try {
			return conf.getDescricao(codigoMsg);
		} catch (ExcecaoObjetoInexistente e) {
			return "MsgNotFound:" + codigoMsg;
		}
	}

	/**
	 * Gets the localPadrao
	 * 
	 * @return Retorna um Locale
	 */
	public static Locale getLocalPadrao() {
		return localPadrao;
	}

	/**
	 * Inicializa Constantes
	 */
	private static void inicializaConstantes(Locale local) {
		try {
			// Stored under the language but loaded with the full locale, so the first locale used
			// for a language decides which file backs it.
			tabela.put(local.getLanguage(), new ConstantesConfiguracao(
					NOMEARQUIVO, local)); //$NON-NLS-1$
		} catch (Exception e) {
			// Every failure, including EX17 from ConstantesConfiguracao, is replaced by this
			// message, which drops the code and file name.
			throw new ErroApiAc("File Messages for Client SP not found"); //$NON-NLS-1$
		}
	}

	/**
	 * Sets the localPadrao
	 * 
	 * @param localPadrao
	 *            The localPadrao to set
	 */
	public static void setLocalPadrao(Locale localPadrao) {
		// Affects only the methods without a locale argument. Bundles already cached stay. A null
		// locale makes those methods throw NullPointerException.
		Mensagens.localPadrao = localPadrao;
	}

}
