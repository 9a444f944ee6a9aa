/*
 * Represents one key of the keyboard map. It holds the raw code from the device, the text the key
 * produces in numeric and alphanumeric modes, and whether it ends input in each mode. equals,
 * hashCode, compareTo and both persistence keys use codigo alone, so two entries with the same
 * code but different mappings count as the same key.
 */
package com.fensaro.ctfclient.tools.devices.config;

import com.fensaro.ctfclient.info.tiposgerais.Chave;
import com.fensaro.ctfclient.info.tiposgerais.ChaveInteira;
import com.fensaro.ctfclient.info.tiposgerais.Persistente;

import java.io.Serializable;

/**
 * Uma tecla do mapa de teclado: o codigo recebido do dispositivo e o que ela vale nos modos
 * numerico e alfanumerico. Teclas sao ordenadas e identificadas pelo codigo.
 */
public class Tecla implements Persistente, Serializable, Comparable<Tecla> {

	private static final long serialVersionUID = 1L;

	private int codigo;
	private String codigoNumerico;
	private String codigoAlfanumerico;
	private boolean finalizadoraNumerico;
	private boolean finalizadoraAlfanumerico;

	/**
	 * Leaves both mappings null and both flags false. Because equality looks only at codigo, this
	 * is enough to look a key up.
	 */
	public Tecla(int codigo) {
		this.codigo = codigo;
	}

	public Tecla(int codigo, String codigoNumerico, String codigoAlfanumerico,
			boolean finalizadoraNumerico, boolean finalizadoraAlfanumerico) {
		this.codigo = codigo;
		this.codigoNumerico = codigoNumerico;
		this.codigoAlfanumerico = codigoAlfanumerico;
		this.finalizadoraNumerico = finalizadoraNumerico;
		this.finalizadoraAlfanumerico = finalizadoraAlfanumerico;
	}

	public Chave getChave() {
		// Builds a new ChaveInteira on each call. For example, codigo 27 gives ChaveInteira(27)
		// here and "27" from getChaveString.
		return new ChaveInteira(codigo);
	}

	public String getChaveString() {
		return String.valueOf(codigo);
	}

	public int compareTo(Tecla outra) {
		// Integer.compare avoids the overflow that subtracting codes would risk. Integer.MIN_VALUE
		// minus 1 wraps around to a positive number, yet compare still returns a negative result.
		// Passing null throws NullPointerException.
		return Integer.compare(codigo, outra.codigo);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Tecla && ((Tecla) o).codigo == codigo;
	}

	@Override
	public int hashCode() {
		return codigo;
	}

	/**
	 * Changing codigo changes both the hash and the sort position. A Tecla already held in a
	 * hashed or sorted collection then stays filed under its old code.
	 */
	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}

	public String getCodigoNumerico() {
		return codigoNumerico;
	}

	public String getCodigoAlfanumerico() {
		return codigoAlfanumerico;
	}

	public boolean getFinalizadoraNumerico() {
		return finalizadoraNumerico;
	}

	public boolean getFinalizadoraAlfanumerico() {
		return finalizadoraAlfanumerico;
	}
}
