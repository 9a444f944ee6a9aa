/*
 * Builds fixed-width text fields for messages. The two completaString methods pad without cutting,
 * and completeStringCHAR and completeStringZERO use them to pad and then cut to an exact width.
 * sprintf gives a small printf subset on top of the same padding. numeroToString lays out decimal
 * numbers with separators, leading zeros and an asterisk overflow marker. All methods are static
 * and share no state.
 */
package com.fensaro.ctfclient.tools.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Rotinas de formatacao de textos de tamanho fixo usadas na montagem das mensagens.
 */
public class StringUtil {

	/** Preenchimento a esquerda (ex.: numeros). Qualquer outro tipo preenche a direita. */
	public static final int ESQUERDA = 3;

	/** Completa s com c ate tamanho, a esquerda (tipo 3) ou a direita. Nunca corta. */
	public static String completaString(String s, int tamanho, char c, int tipo) {
		return completaString(s, tamanho, c, tipo == ESQUERDA);
	}

	/** Completa s com c ate tamanho, a esquerda ou a direita. Nunca corta. */
	public static String completaString(String s, int tamanho, char c, boolean esquerda) {
		// A null s counts as empty, so the result is tamanho copies of c.
		StringBuilder sb = new StringBuilder(s == null ? "" : s);
		// When tamanho is at or below the current length, s comes back unchanged.
		while (sb.length() < tamanho) {
			if (esquerda)
				sb.insert(0, c);
			else
				sb.append(c);
		}
		return sb.toString();
	}

	/** Campo alfanumerico de tamanho fixo: brancos a direita, cortado no tamanho. */
	public static String completeStringCHAR(String s, int tamanho) {
		String r = completaString(s, tamanho, ' ', false);
		// Cuts from the right end, keeping the start: "ABCDEF" with tamanho 4 gives "ABCD".
		return r.substring(0, tamanho);
	}

	/** Campo numerico de tamanho fixo: zeros a esquerda, ficam os ultimos digitos. */
	public static String completeStringZERO(String s, int tamanho) {
		// trim drops surrounding blanks before padding, so " 7 " with tamanho 3 becomes "007".
		String r = completaString(s == null ? "" : s.trim(), tamanho, '0', true);
		// Keeps the rightmost characters: "12345" with tamanho 3 gives "345".
		return r.substring(r.length() - tamanho);
	}

	public static String completeNumberZERO(long n, int tamanho) {
		return completeStringZERO(String.valueOf(n), tamanho);
	}

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** Divide s em pedacos de tamanho (o ultimo pode ser menor). */
	public static String[] splitPorTamanho(String s, int tamanho) {
		// A null input returns null rather than an empty array, and tamanho must be positive for
		// the loop to advance; for example, "ABCDE" with 2 gives "AB", "CD", "E".
		if (s == null)
			return null;
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < s.length(); i += tamanho)
			l.add(s.substring(i, Math.min(s.length(), i + tamanho)));
		return l.toArray(new String[l.size()]);
	}

	public static byte[] asciiToByteArray(String s) {
		// Each char is cast to a byte, keeping only its low 8 bits; no charset is applied.
		byte[] b = new byte[s.length()];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) s.charAt(i);
		return b;
	}

	/**
	 * Formata como o printf do C: %[-][0][largura][.precisao](d|s|c|x|X|%). A precisao de %d e
	 * ignorada e a flag '0' tambem vale para %s.
	 */
	public static String sprintf(String formato, Object[] args) {
		StringBuilder sb = new StringBuilder();
		int arg = 0;
		for (int i = 0; i < formato.length(); i++) {
			char ch = formato.charAt(i);
			// A '%' as the last character is copied as plain text.
			if (ch != '%' || i + 1 >= formato.length()) {
				sb.append(ch);
				continue;
			}
			boolean menos = false, zero = false;
			int largura = 0;
			i++;
			// Flags may repeat in any order: each '-' turns on left alignment and each '0' turns
			// on zero fill.
			for (; formato.charAt(i) == '-' || formato.charAt(i) == '0'; i++) {
				if (formato.charAt(i) == '-') menos = true; else zero = true;
			}
			for (; Character.isDigit(formato.charAt(i)); i++)
				largura = largura * 10 + (formato.charAt(i) - '0');
			// Precision digits are skipped and change no conversion, not only %d.
			if (formato.charAt(i) == '.')
				for (i++; Character.isDigit(formato.charAt(i)); i++)
					;
			// Any conversion letter other than x and X is printed through String.valueOf, like %s.
			char conv = formato.charAt(i);
			if (conv == '%') {
				sb.append('%');
				continue;
			}
			// Each conversion other than %% uses the next argument, so too few args throws
			// ArrayIndexOutOfBoundsException.
			Object v = args[arg++];
			String txt;
			if (conv == 'x' || conv == 'X') {
				// x and X need a Number, and negatives print as 64-bit two's complement, so -1
				// gives "ffffffffffffffff".
				txt = Long.toHexString(((Number) v).longValue());
				if (conv == 'X') txt = txt.toUpperCase();
			} else {
				txt = String.valueOf(v);
			}
			// '-' takes priority over '0' and pads with blanks on the right. With zero fill, a
			// leading minus stays in front, so %05d with -42 gives "-0042".
			if (menos)
				txt = completaString(txt, largura, ' ', false);
			else if (zero && txt.startsWith("-"))
				txt = "-" + completaString(txt.substring(1), largura - 1, '0', true);
			else
				txt = completaString(txt, largura, zero ? '0' : ' ', true);
			sb.append(txt);
		}
		return sb.toString();
	}

	/**
	 * Escreve numero com casasDecimais casas, separadores dados e zeros a esquerda ate tamanho
	 * caracteres; se nao couber, tamanho asteriscos. tipoArredondamento e o do BigDecimal.
	 */
	public static String numeroToString(CSIBigDecimal numero, int casasDecimais, int tamanho, String separadorDecimal,
			String separadorGrupo, int tipoArredondamento) {
		// Rounds first, so every later digit reflects the rounding mode; for example, 1234.567
		// with 2 places and HALF_UP becomes 1234.57.
		CSIBigDecimal n = numero.setScale(casasDecimais, tipoArredondamento);
		// Moving the point right turns the absolute value into an all-digit string, padded so at
		// least one integer digit exists: 0.05 with 2 places gives "5", then "005", so inteira is
		// "0" and the decimals are "05".
		String digitos = completaString(n.abs().movePointRight(casasDecimais).toString(), casasDecimais + 1, '0', true);
		String inteira = digitos.substring(0, digitos.length() - casasDecimais);
		String sinal = n.signum() < 0 ? "-" : "";
		String decimal = casasDecimais > 0 ? separadorDecimal + digitos.substring(inteira.length()) : "";
		// livres is the room left for integer digits and group separators once the sign and
		// decimal part are counted.
		int livres = tamanho - sinal.length() - decimal.length();
		StringBuilder parte = new StringBuilder();
		for (int k = 0;; k++) {
			String sep = (k > 0 && k % 3 == 0) ? separadorGrupo : "";
			// Digits are written from the right, with a group separator before every third. After
			// the real digits run out, leading zeros are added while one more zero, plus any
			// separator it needs, still fits. For example, 1234.57 with tamanho 10, decimal
			// separator "," and group separator "." gives livres 7 and the result "001.234,57".
			if (k >= inteira.length() && parte.length() + sep.length() + 1 > livres)
				break;
			parte.insert(0, sep).insert(0, k < inteira.length() ? inteira.charAt(inteira.length() - 1 - k) : '0');
		}
		String r = sinal + parte + decimal;
		// When the real digits alone exceed tamanho, asterisks fill the field instead: the same
		// number with tamanho 5 gives "*****".
		return r.length() > tamanho ? completaString("", tamanho, '*', true) : r;
	}
}
