package com.fensaro.ctfclient.info.constantes;

import com.fensaro.ctfclient.excecoes.ErroApiAc;
import com.fensaro.ctfclient.excecoes.ExcecaoObjetoInexistente;

import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Carrega constantes (codigo e descricao) a partir de um arquivo de
 * configuracao (ResourceBundle), opcionalmente conforme um Locale.<br>
 * 
 * @see Constante
 */
public class ConstantesConfiguracao {

	/**
	 * Representacao e suporte interno para de uso da configuracao.
	 * Estrutura do arquivo necessario para configuração.  
	 */
	private ResourceBundle bundle;

	/**
	 * Criar uma instancia da classe ConstantesConfiguracao e configura-la.
	 * 
	 * @param bundleBase
	 *            nome do arquivo de configuração
	 */
	public ConstantesConfiguracao(String bundleBase) {
		try {
			// A missing bundle becomes ErroApiAc EX17, with the expected file name as the detail.
			bundle = ResourceBundle.getBundle(bundleBase);
		} catch (MissingResourceException mre) {
			throw new ErroApiAc("EX17", bundleBase + ".properties");
		}
	}
	
	/**
	 * Criar uma instancia da classe ConstantesConfiguracao com uma base e uma localizdade
	 * e configura-la.
	 * 
	 * @param bundleBase
	 *            nome do arquivo de configuração
	 */
	public ConstantesConfiguracao(String bundleBase, Locale localizacao) {
		try {
			bundle = ResourceBundle.getBundle(bundleBase, localizacao);
		} catch (MissingResourceException mre) {
			// The detail names the locale file. For example, base "mensagens" with Locale pt_BR
			// gives "mensagens_pt_BR.properties".
			throw new ErroApiAc("EX17", bundleBase + "_" + localizacao.toString() +".properties");
		}
	}

	/**
	 * Verifica se a estrutura do arquivo de configuração traz uma constante.
	 * 
	 * @param codigoConstante
	 * @return retorna verdadeiro se existe não caso contrário retorna falso.
	 */
	public boolean existeConstante(String codigoConstante) {
		boolean existe = false;
		// Null or empty codes return false without a lookup, since getString throws
		// NullPointerException on null.
		if (codigoConstante == null || codigoConstante.equals("")) {
			return false;
		}
		try {
			bundle.getString(codigoConstante);
			existe = true;
		} catch (MissingResourceException mre) {
		}
		return existe;
	}

	/**
	 * Busca dentro da estrutura de configuração uma constante conforme o código passada.
	 * 
	 * @param codigoConstante
	 *           O código da constante a ser buscada. 
	 * @return retorna a constante conforme o nome passado por parâmetro.
	 * @throws ExcecaoObjetoInexistente
	 */
	public Constante getConstante(String codigoConstante) throws ExcecaoObjetoInexistente {
		// The key is the code and the bundle value is the description. A missing key raises
		// ExcecaoObjetoInexistente carrying that key.
		return new Constante(codigoConstante, getDescricao(codigoConstante));
	}

	/**
	 * Busca dentro da estrutura de configuração todas as constantes.
	 * 
	 * @return retorna um vetor com todas as constantes.
	 */
	public Constante[] getConstantes() {
		Vector temp = new Vector();
		Constante[] constantes;
		// getKeys also yields keys from parent bundles, so the array can mix locale and fallback
		// entries, in enumeration order.
		Enumeration temp2 = bundle.getKeys();
		while (temp2.hasMoreElements()) {
			String codigo = (String) temp2.nextElement();
			temp.addElement(new Constante(codigo, bundle.getString(codigo)));
		}
		constantes = new Constante[temp.size()];
		for (int i = 0; i < temp.size(); i++) {
			constantes[i] = (Constante) temp.elementAt(i);
		}
		return constantes;
	}
	
	/**
	 * Busca a descricao do valor do codigo passado
	 * @param codigo
	 * @return String - descricao
	 * @throws ExcecaoObjetoInexistente caso não encontre
	 */
	public String getDescricao(String codigo) throws ExcecaoObjetoInexistente {
		try{
			return bundle.getString(codigo);
		} catch (MissingResourceException mre){
			throw new ExcecaoObjetoInexistente(codigo);
		}
	}
}
