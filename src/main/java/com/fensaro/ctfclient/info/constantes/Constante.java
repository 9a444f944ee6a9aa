package com.fensaro.ctfclient.info.constantes;

import com.fensaro.ctfclient.info.tiposgerais.Chave;
import com.fensaro.ctfclient.info.tiposgerais.ChaveString;
import com.fensaro.ctfclient.info.tiposgerais.Persistente;

/**
 * Classe que reflete uma parte das informacoes das classes
 * que representam <b>constantes. </b> Esta classe foi feita para 
 * flexibilizar e facilitar o uso de codigos em uma interface java.
 * Onde por exemplo a descricao pode ser somente usada para exibir
 * ao usuario e o codigo seria a representacao nas linguagens de
 * programacao a partir do auxilio desta interface.
 * 
 */
public class Constante implements Persistente {
	//Identificador unico de serializacao
	private static final long serialVersionUID = 1L;

	/**
	 * String contendo o código da constante.
	 */
	String codigo;

	/**
	 * String descrição representando uma constante.
	 */
	String descricao;

	/**
	 * Cria uma constante copiando outra.
	 * 
	 * @param cons
	 *            constante a ser copiada.
	 */
	public Constante(Constante cons) {
		// Copies both fields from cons. Strings are immutable, so sharing them with the source is
		// enough.
		this.codigo = cons.getCodigo();
		this.descricao = cons.getDescricao();
	}

	/**
	 * Método construtor dos dados de uma constante para o sistema. <br>
	 * @param cod
	 *            código da constante.
	 * @param desc
	 *            descrição da constante.
	 */
	public Constante(String cod, String desc) {
		this.codigo = cod;
		this.descricao = desc;
	}

	/**
	 * Metodo que Compara duas constantes verificando codigo e descricao. <br>
	 * 
	 * @param outro
	 *            objeto a ser comparado.
	 */
	public boolean equals(Object outro) {
		boolean iguais = false;
		try {
			// A non-Constante argument throws ClassCastException, caught below, and compares
			// unequal. Both the code and the description must match.
			Constante objConstante = (Constante) outro;
			if (objConstante.getCodigo().equals(getCodigo())
					&& objConstante.getDescricao().equals(getDescricao())) {
				iguais = true;
			}
			return iguais;

		} catch (ClassCastException castException) {
			return false;
		}
	}

	/**
	 * Retorna a chave da pesquisa que representa esta constatnte.<br>
	 * 
	 * @return Chave - chave formada pelo codigo
	 */
	public Chave getChave() {
		// The search key uses only the code. Two constants with different descriptions share a key
		// even though equals tells them apart.
		return new ChaveString(codigo);
	}
	
	/**
	 * Retorna a chave da pesquisa desta constante como String.
	 * 
	 * @return String - chave em forma de texto
	 */
	public String getChaveString() {
		return getChave().toString();
	}

	/**
	 * Retorna o codigo equivalente a documentacao e de referencia para informar
	 * o um atributo.
	 * 
	 * @return string O codigo que representa em String a constante
	 */
	public String getCodigo() {
		return codigo;
	}

	/**
	 * Retorna a descricao da constante, utilizada para exibição ao usuario.
	 * 
	 * @return string descrição que representa a constante
	 */
	public String getDescricao() {
		return descricao;
	}

	/**
	 * Retorna um Inteiro calculado a partir do codigo e da descricao.
	 * 
	 * @return inteiro com identificador da constante
	 */
	public int hashCode() {
		// Sums the hashes of the same two fields that equals compares.
		return getCodigo().hashCode() + getDescricao().hashCode();
	}

	/**
	 * Altera a descricao da constante.
	 */
	public void setDescricao(String descricao) {
		// Changing the description changes equals and hashCode. Don't alter a constant while it
		// sits in a hash-based collection.
		this.descricao = descricao;
	
	}

	/**
	 * Método que apenas acessa a descricao e o codigo.
	 * 
	 */
	public void touch() {
		getDescricao();
		getCodigo();
	}
	
	/**
	 * main de teste da classe
	 * @param args
	 */
	public static void main(String[] args) {
	}

}
