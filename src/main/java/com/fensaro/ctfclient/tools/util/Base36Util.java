/*
 * Builds fixed-width base 36 terminal codes in uppercase.
 */
package com.fensaro.ctfclient.tools.util;

/**
 * Codigos de terminal em base 36.
 */
public class Base36Util {

	/** Codigo de terminal de 3 posicoes em base 36 (ex.: 36 da "010"). */
	public static String converteBase36Terminal(int codigo) {
		// Padding never cuts: 46656 gives "1000", which is four characters.
		return StringUtil.completaString(Integer.toString(codigo, 36).toUpperCase(), 3, '0', true);
	}
}
