/*
 * Encodes text in the Cp037 EBCDIC charset and returns the bytes as uppercase hex through
 * ByteUtil.
 */
package com.fensaro.ctfclient.tools.util;

import java.nio.charset.Charset;

/**
 * Conversoes de textos para hexadecimal.
 */
public class HexaUtil {

	/** Hexadecimal dos caracteres de s em EBCDIC (ex.: "12" da "F1F2"). */
	public static String toEBCDICHex(String s) {
		return ByteUtil.byteArrayToHex(s.getBytes(Charset.forName("Cp037")));
	}
}
