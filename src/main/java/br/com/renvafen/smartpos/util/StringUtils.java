package br.com.renvafen.smartpos.util;

import java.text.Normalizer;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Pads up to this many characters are built with repeat(); longer ones go through the copy
     * loop of the String overloads. The result is the same either way.
     */
    private static final int PAD_LIMIT = 8192;

    /**
     * Whole-string match: optional minus, digits, then optionally a dot with at least one digit
     * after it. "12" and "-3.5" match; "", "+1", "1.", ".5", "1e3" and " 1" do not. Pattern is
     * immutable and each call creates its own Matcher.
     */
    private static Pattern pattern = Pattern.compile("-?\\d+(\\.\\d+)?");

    /**
     * Substitui caracteres (com acento) por letras sem acento.
     *
     * @param s String a ser tratada.
     * @return String sem acentos.
     */
    public static String unAccent(String s) {
        // NFD splits an accented letter into its base letter plus combining marks, which the next
        // pattern deletes: "ação" becomes "acao". Letters that have no decomposition, such as "ø",
        // are left unchanged.
        String sNormalize = Normalizer.normalize(s, Normalizer.Form.NFD);
        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");

        return pattern.matcher(sNormalize).replaceAll("");
    }

    /**
     * Verifica se o texto é uma String numérica.
     *
     * @param strNum String a ser verificada.
     * @return boolean TRUE caso seja números, FALSE caso seja null, caracteres ou espaços.
     */
    public static boolean isNumeric(String strNum) {
        if (strNum == null) {
            return false;
        }
        // matches() requires the entire string to fit, not just a prefix.
        return pattern.matcher(strNum).matches();
    }

    /**
     * Centraliza uma String em uma String de determinado tamanho (padding usado é o espaço em
     * branco).
     * <p/>
     * Caso a String seja maior do que o tamanho informado, o retorno será a String original.
     * Caso a String seja nula ou o tamanho menor ou igual a zero, o retorno será a String original.
     * <p/>
     * <p><code>StringUtils.center(null, 4)     = null</code><br />
     * <code>StringUtils.center("", 4)       = "    "</code><br />
     * <code>StringUtils.center("ab", -1)    = "ab"</code><br />
     * <code>StringUtils.center("ab", 4)     = " ab "</code><br />
     * <code>StringUtils.center("abcd", 2)   = "abcd"</code><br />
     * <code>StringUtils.center("a", 4)      = " a  "</code></p>
     *
     * @param str  String a ser centralizada.
     * @param size tamanho do padding a ser aplicado.
     * @return String centralizada em um tamanho.
     */
    public static String center(final String str, final int size) {
        return center(str, size, ' ');
    }

    /**
     * Centraliza uma String em uma String de determinado tamanho.
     * <p/>
     * Caso a String seja maior do que o tamanho informado, o retorno será a String original.
     * Caso a String seja nula ou o tamanho menor ou igual a zero, o retorno será a String original.
     * <p/>
     * <p><code>StringUtils.center(null, 4, *) = null</code><br />
     * <code>StringUtils.center("", 4, *)       = "    "</code><br />
     * <code>StringUtils.center("ab", -1, *)    = "ab"</code><br />
     * <code>StringUtils.center("ab", 4, ' ')   = " ab "</code><br />
     * <code>StringUtils.center("abcd", 2, *)   = "abcd"</code><br />
     * <code>StringUtils.center("a", 4, '0')    = "0a00"</code></p>
     *
     * @param str    String a ser centralizada.
     * @param size   tamanho do padding a ser aplicado.
     * @param padStr caractere de padding.
     * @return String centralizada em um tamanho.
     */
    public static String center(String str, final int size, final char padStr) {
        // The left side gets pads / 2 and the right side the remainder, so an odd extra pad goes
        // right: "a" to 4 gives pads 3, one on the left and two on the right.
        if ((str == null) || (size <= 0)) {
            return str;
        }
        int strLen = str.length();
        int pads = size - strLen;
        if (pads <= 0) {
            return str;
        }
        // After this call the string is strLen + pads / 2 long; rightPad then fills exactly up to
        // size.
        str = leftPad(str, strLen + (pads / 2), padStr);
        str = rightPad(str, size, padStr);
        return str;
    }

    /**
     * Centraliza uma String em uma String de determinado tamanho.
     * <p/>
     * Caso a String seja maior do que o tamanho informado, o retorno será a String original.
     * Caso a String seja nula ou o tamanho menor ou igual a zero, o retorno será a String original.
     * Caso o padding seja nulo ou vazio, o padding será espaços em branco.
     * <p/>
     * <p><code>StringUtils.center(null, 4, *)     = null</code><br />
     * <code>StringUtils.center("", 4, *)       = "    "</code><br />
     * <code>StringUtils.center("ab", -1, *)    = "ab"</code><br />
     * <code>StringUtils.center("ab", 4, " ")   = " ab "</code><br />
     * <code>StringUtils.center("abcd", 2, *)   = "abcd"</code><br />
     * <code>StringUtils.center("a", 4, "0")    = "0a00"</code></p>
     *
     * @param str    String a ser centralizada.
     * @param size   tamanho do padding a ser aplicado.
     * @param padStr padding a ser aplicado.
     * @return String centralizada em um tamanho.
     */
    public static String center(String str, final int size, String padStr) {
        if (str == null || size <= 0) {
            return str;
        }
        if (isEmpty(padStr)) {
            padStr = " ";
        }
        int strLen = str.length();
        int pads = size - strLen;
        if (pads <= 0) {
            return str;
        }
        // A multi-character pad restarts from its first character on each side: center("ab", 8,
        // "xy") gives "xyx" + "ab" + "xyx".
        str = leftPad(str, strLen + (pads / 2), padStr);
        str = rightPad(str, size, padStr);
        return str;
    }

    /**
     * Preenche uma String com um caractere à esquerda (padding) para completar o tamanho.
     * <p/>
     * Caso a String seja maior do que o tamanho informado, o retorno será a String original.
     * Caso a String seja nula, o retorno será nulo. O padding será o caractere
     * informado e será repetido quantas vezes necessário até que completar o tamanho informado.
     * <p/>
     * <p><code>StringUtils.leftPad(null, 4, *)    = null</code><br />
     * <code>StringUtils.leftPad("", 4, *)      = "    "</code><br />
     * <code>StringUtils.leftPad("ab", -1, *)   = "ab"</code><br />
     * <code>StringUtils.leftPad("ab", 4, ' ')  = "  ab"</code><br />
     * <code>StringUtils.leftPad("abcd", 2, *)  = "abcd"</code><br />
     * <code>StringUtils.leftPad("a", 4, '0')   = "000a"</code></p>
     *
     * @param str    String a ser preenchida.
     * @param size   tamanho do padding a ser aplicado.
     * @param padStr caractere de padding.
     * @return String preenchida com padding à esquerda em um tamanho.
     */
    public static String leftPad(final String str, final int size, final char padStr) {
        if (str == null) {
            return null;
        }
        // A negative or too small size leaves pads at zero or below and returns the same instance.
        int pads = size - str.length();
        if (pads <= 0) {
            return str; // returns original String when possible
        }
        // Beyond the limit the String overload takes over. Its single-character shortcut requires
        // pads <= PAD_LIMIT, so the two overloads never call each other in a loop.
        if (pads > PAD_LIMIT) {
            return leftPad(str, size, String.valueOf(padStr));
        }
        return repeat(padStr, pads).concat(str);
    }

    /**
     * Preenche uma String com um caractere à esquerda (padding) para completar o tamanho.
     * <p/>
     * Caso a String seja maior do que o tamanho informado, o retorno será a String original.
     * Caso a String seja nula, o retorno será nulo. O padding será o caractere
     * informado e será repetido quantas vezes necessário até que completar o tamanho informado.
     * Caso o padding seja nulo ou vazio, o padding será espaços em branco.
     * <p/>
     * <p><code>StringUtils.leftPad(null, 4, *)    = null</code><br />
     * <code>StringUtils.leftPad("", 4, *)      = "    "</code><br />
     * <code>StringUtils.leftPad("ab", -1, *)   = "ab"</code><br />
     * <code>StringUtils.leftPad("ab", 4, " ")  = "  ab"</code><br />
     * <code>StringUtils.leftPad("abcd", 2, *)  = "abcd"</code><br />
     * <code>StringUtils.leftPad("a", 4, "0")   = "000a"</code></p>
     *
     * @param str    String a ser preenchida.
     * @param size   tamanho do padding a ser aplicado.
     * @param padStr padding a ser aplicado.
     * @return String preenchida com padding à esquerda em um tamanho.
     */
    public static String leftPad(final String str, final int size, String padStr) {
        if (str == null) {
            return null;
        }
        if (isEmpty(padStr)) {
            padStr = " ";
        }
        int padLen = padStr.length();
        int strLen = str.length();
        int pads = size - strLen;
        if (pads <= 0) {
            return str; // returns original String when possible
        }
        // A one-character pad within the limit is handed to the char overload.
        if (padLen == 1 && pads <= PAD_LIMIT) {
            return leftPad(str, size, padStr.charAt(0));
        }

        // The pad string is repeated from its first character and cut at the end: leftPad("7", 6,
        // "ab") gives "ababa7". The pattern aligns to the left edge of the result, not to str.
        if (pads == padLen) {
            return padStr.concat(str);
        } else if (pads < padLen) {
            return padStr.substring(0, pads).concat(str);
        } else {
            char[] padding = new char[pads];
            char[] padChars = padStr.toCharArray();
            for (int i = 0; i < pads; i++) {
                padding[i] = padChars[i % padLen];
            }
            return new String(padding).concat(str);
        }
    }

    /**
     * Preenche uma String com um caractere à direita (padding) para completar o tamanho.
     * <p/>
     * Caso a String seja maior do que o tamanho informado, o retorno será a String original.
     * Caso a String seja nula, o retorno será nulo. O padding será o caractere
     * informado e será repetido quantas vezes necessário até que completar o tamanho informado.
     * <p/>
     * <p><code>StringUtils.rightPad(null, 4, *)    = null</code><br />
     * <code>StringUtils.rightPad("", 4, *)      = "    "</code><br />
     * <code>StringUtils.rightPad("ab", -1, *)   = "ab"</code><br />
     * <code>StringUtils.rightPad("ab", 4, ' ')  = "ab  "</code><br />
     * <code>StringUtils.rightPad("abcd", 2, *)  = "abcd"</code><br />
     * <code>StringUtils.rightPad("a", 4, '0')   = "a000"</code></p>
     *
     * @param str    String a ser preenchida.
     * @param size   tamanho do padding a ser aplicado.
     * @param padStr caractere de padding.
     * @return String preenchida com padding à direita em um tamanho.
     */
    public static String rightPad(final String str, final int size, final char padStr) {
        if (str == null) {
            return null;
        }
        int pads = size - str.length();
        if (pads <= 0) {
            return str; // returns original String when possible
        }
        if (pads > PAD_LIMIT) {
            return rightPad(str, size, String.valueOf(padStr));
        }
        return str.concat(repeat(padStr, pads));
    }

    /**
     * Preenche uma String com um caractere à direita (padding) para completar o tamanho.
     * <p/>
     * Caso a String seja maior do que o tamanho informado, o retorno será a String original.
     * Caso a String seja nula, o retorno será nulo. O padding será o caractere
     * informado e será repetido quantas vezes necessário até que completar o tamanho informado.
     * Caso o padding seja nulo ou vazio, o padding será espaços em branco.
     * <p/>
     * <p><code>StringUtils.rightPad(null, 4, *)    = null</code><br />
     * <code>StringUtils.rightPad("", 4, *)      = "    "</code><br />
     * <code>StringUtils.rightPad("ab", -1, *)   = "ab"</code><br />
     * <code>StringUtils.rightPad("ab", 4, " ")  = "ab  "</code><br />
     * <code>StringUtils.rightPad("abcd", 2, *)  = "abcd"</code><br />
     * <code>StringUtils.rightPad("a", 4, "0")   = "a000"</code></p>
     *
     * @param str    String a ser preenchida.
     * @param size   tamanho do padding a ser aplicado.
     * @param padStr padding a ser aplicado.
     * @return String preenchida com padding à direita em um tamanho.
     */
    public static String rightPad(final String str, final int size, String padStr) {
        if (str == null) {
            return null;
        }
        if (isEmpty(padStr)) {
            padStr = " ";
        }
        int padLen = padStr.length();
        int strLen = str.length();
        int pads = size - strLen;
        if (pads <= 0) {
            return str; // returns original String when possible
        }
        if (padLen == 1 && pads <= PAD_LIMIT) {
            return rightPad(str, size, padStr.charAt(0));
        }

        // Same cycling as leftPad, starting right after str: rightPad("7", 6, "ab") gives
        // "7ababa".
        if (pads == padLen) {
            return str.concat(padStr);
        } else if (pads < padLen) {
            return str.concat(padStr.substring(0, pads));
        } else {
            char[] padding = new char[pads];
            char[] padChars = padStr.toCharArray();
            for (int i = 0; i < pads; i++) {
                padding[i] = padChars[i % padLen];
            }
            return str.concat(new String(padding));
        }
    }

    /**
     * Retorna um String com n caracteres vezes um determinado caractere.
     * <p/>
     * Se a quantidade de repetições é menor ou igual a zero, ele retorna uma String vazia.
     * <p/>
     * <p><code>StringUtils.repeat('X', 0)   = ""</code><br />
     * <code>StringUtils.repeat('X', -1)  = ""</code><br />
     * <code>StringUtils.repeat('X', 2)   = "XX"</code></p>
     *
     * @param ch      caracter que vai se repetir.
     * @param repeat  n quantidade de vezes que será repetido.
     * @return String contendo caracteres repetidos.
     */
    public static String repeat(final char ch, final int repeat) {
        // Zero or negative counts yield the empty string instead of reaching new char[] with a
        // negative size.
        if (repeat <= 0) {
            return "";
        }
        char[] buf = new char[repeat];
        for (int i = repeat - 1; i >= 0; i--) {
            buf[i] = ch;
        }
        return new String(buf);
    }

    /**
     * Verifica se o texto está vazio (null ou comprimento = 0).
     * <p/>
     * <p><code>StringUtils.isEmpty(null)      = true</code><br />
     * <code>StringUtils.isEmpty("")        = true</code><br />
     * <code>StringUtils.isEmpty(" ")       = false</code><br />
     * <code>StringUtils.isEmpty("bob")     = false</code><br />
     * <code>StringUtils.isEmpty("  bob  ") = false</code></p>
     *
     * @param cs CharSequence a ser verificada.
     * @return boolean TRUE caso seja null ou vazio (comprimento = 0), FALSE caso contrário
     */
    public static boolean isEmpty(final CharSequence cs) {
        // Whitespace counts as content; only null and length 0 are empty.
        return cs == null || cs.length() == 0;
    }
}
