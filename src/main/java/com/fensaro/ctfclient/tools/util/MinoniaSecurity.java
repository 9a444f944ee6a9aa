/*
 * Decrypts hex-encoded card data with Triple DES in ECB mode without padding, and returns the
 * plain bytes as hex.
 */
package com.fensaro.ctfclient.tools.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Criptografia simetrica dos dados de cartao.
 */
public class MinoniaSecurity {

	/** Decifra dados (hexadecimal) com a chave 3DES chave (hexadecimal, 16 ou 24 bytes). */
	public static String decrypt3DES(String chave, String dados) throws Exception {
		byte[] bytesChave = ByteUtil.hexToByteArray(chave);
		// A 16-byte key is widened to 24 bytes by repeating its first 8 bytes at the end (K1 K2
		// K1), the length a DESede key needs.
		if (bytesChave.length == 16) {
			byte[] bytesChave24 = new byte[24];
			System.arraycopy(bytesChave, 0, bytesChave24, 0, 16);
			System.arraycopy(bytesChave, 0, bytesChave24, 16, 8);
			bytesChave = bytesChave24;
		}
		Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(bytesChave, "DESede"));
		// With no padding, the decoded data must be a multiple of 8 bytes.
		return ByteUtil.byteArrayToHex(cipher.doFinal(ByteUtil.hexToByteArray(dados)));
	}
}
