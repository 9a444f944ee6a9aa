/*
 * Null-tolerant string equality: two nulls are equal, and a null is never equal to a non-null.
 */
package com.fensaro.ctfclient.tools.util;

/**
 * Procedimentos gerais.
 */
public class Procedimentos {

	/** Compara dois textos: iguais quando ambos nulos ou de mesmo conteudo. */
	public static boolean compara(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
