// Stand-in for the Positivo terminal pinpad API: hexadecimal helpers.
package br.com.positivo.lib.utils;

public final class HexUtil {
    private HexUtil() {
    }

    public static int toInt(String hex) {
        return Integer.parseInt(hex.trim(), 16);
    }
}
