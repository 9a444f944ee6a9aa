/*
 * Converts between byte arrays and uppercase hex text, and packs integers into big-endian byte
 * arrays; every method works on its own arguments only.
 */
package com.fensaro.ctfclient.tools.util;

/**
 * Conversoes entre bytes, inteiros (big-endian) e hexadecimal.
 */
public class ByteUtil {

	private static final char[] HEXA = "0123456789ABCDEF".toCharArray();

	public static String byteArrayToHex(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		// Each byte gives two hex digits, high nibble first; masking with 0xF drops sign bits, so
		// (byte) 0x9C gives "9C".
		for (byte x : b)
			sb.append(HEXA[(x >> 4) & 0xF]).append(HEXA[x & 0xF]);
		return sb.toString();
	}

	public static byte[] hexToByteArray(String hex) {
		// An odd trailing digit is ignored because the length is halved with integer division; a
		// non-hex pair makes parseInt throw NumberFormatException.
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	/** Dois bytes, o mais significativo primeiro. */
	public static byte[] shortToByteArray(int valor) {
		// Only the low 16 bits are kept: 0x1234 gives {0x12, 0x34}, and so does 0x51234.
		return new byte[] { (byte) (valor >> 8), (byte) valor };
	}

	public static short byteArrayToShort(byte[] b) {
		// Reads b[0] and b[1] only; {0xFF, 0xFF} comes back as -1 because the result is a signed
		// short.
		return (short) (((b[0] & 0xFF) << 8) | (b[1] & 0xFF));
	}

	/** Tres bytes, o mais significativo primeiro. */
	public static byte[] intTo3BytesArray(int valor) {
		// Keeps the low 24 bits: 0x010203 gives {1, 2, 3}.
		return new byte[] { (byte) (valor >> 16), (byte) (valor >> 8), (byte) valor };
	}

	public static byte[] copyOfRange(byte[] b, int de, int ate) {
		return java.util.Arrays.copyOfRange(b, de, ate);
	}
}
