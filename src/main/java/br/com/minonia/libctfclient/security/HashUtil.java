/*
 * Turns a text into the lowercase hex digest of its UTF-8 bytes, using a named MessageDigest
 * algorithm.
 */
package br.com.minonia.libctfclient.security;

import java.security.MessageDigest;

import org.apache.commons.codec.binary.Hex;

/** Resumos (hash) de textos. */
public final class HashUtil {

    /** Resumo de texto pelo algoritmo dado (ex.: "SHA-1"), em hexadecimal; null se falhar. */
    public static String hash(String texto, String algoritmo) {
        try {
            // Two hex characters per digest byte, so SHA-1 gives 40 characters. An unknown
            // algorithm or a null text ends in the catch.
            return new String(Hex.encodeHex(MessageDigest.getInstance(algoritmo).digest(texto.getBytes("UTF-8"))));
        } catch (Exception e) {
            return null;
        }
    }
}
