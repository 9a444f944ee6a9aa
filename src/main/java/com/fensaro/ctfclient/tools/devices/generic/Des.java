/*
 * Decrypts data with single DES in ECB mode without padding, and turns any provider failure into
 * an IllegalArgumentException.
 */
package com.fensaro.ctfclient.tools.devices.generic;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES simples (ECB, sem padding): decifra um bloco com a chave de 8 bytes.
 */
public class Des {

	public static byte[] decrypt(byte[] chave, byte[] dados) {
		try {
			Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
			// Only the first 8 bytes of chave are used; with no padding, dados must be a multiple
			// of 8 bytes or doFinal fails.
			des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(chave, 0, 8, "DES"));
			return des.doFinal(dados);
		} catch (Exception e) {
			throw new IllegalArgumentException("Falha ao decifrar DES", e);
		}
	}
}
