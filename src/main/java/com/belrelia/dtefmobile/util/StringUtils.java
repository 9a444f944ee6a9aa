/*
 * Extends the commons-lang3 StringUtils so its helpers are reached through this class. It adds
 * accent stripping, hex decoding and fixed-width slicing.
 */
package com.belrelia.dtefmobile.util;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

/** String helpers: commons-lang3's, plus the hex and list conversions the protocols use. */
public class StringUtils extends org.apache.commons.lang3.StringUtils {

    /** Removes the accents: "ação" becomes "acao". */
    public static String unAccent(String s) {
        // NFD splits each accented letter into a base letter plus combining marks, and the regex
        // then removes the marks.
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    /** Each pair of hex digits becomes one character: "4142" becomes "AB". */
    public static String hexToAscii(String hex) {
        StringBuilder sb = new StringBuilder();
        // A trailing odd digit is dropped, so "414" gives "A". A pair that is not hex makes
        // parseInt throw NumberFormatException.
        for (int i = 0; i + 1 < hex.length(); i += 2) {
            sb.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
        }
        return sb.toString();
    }

    /** How many times c repeats at the start of s. */
    public static int countCharBeforeString(char c, String s) {
        int i = 0;
        while (i < s.length() && s.charAt(i) == c) {
            i++;
        }
        return i;
    }

    /** Cuts s into count items of size characters each. */
    public static List<String> StringToListStr(int count, String s, int size) {
        List<String> list = new ArrayList<>();
        // The loop stops early when s runs out: count 3, size 2 and "abcde" give ["ab", "cd"].
        for (int i = 0; i < count && (i + 1) * size <= s.length(); i++) {
            list.add(s.substring(i * size, (i + 1) * size));
        }
        return list;
    }
}
