/*
 * Writes debug lines tagged HEMV-JAVA with one tab per open level, taken from a static builder
 * shared by all callers. Each '-' needs an earlier '+', or deleteCharAt(0) throws.
 */
package br.com.talrezo.sunmi.ppcomp.hemv;

import android.util.Log;

/**
 * Log do HEMV: nível de indentação com setLevel('+')/setLevel('-').
 */
class HEMVLog {
    private static final String logTag = "HEMV-JAVA";
    private static final StringBuilder logLevel = new StringBuilder();

    static void setLevel(char level) {
        if (level == '+') logLevel.append('\t');
        if (level == '-') logLevel.deleteCharAt(0);
    }

    static void show(String msg, Object... args) {
        Log.d(logTag, logLevel + String.format(msg, args));
    }

    static void showHex(String msg, byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        // Each byte prints as two uppercase hex digits, so {0x0A, (byte) 0xFF} logs as [0AFF]. A
        // null array throws here.
        for (byte b : bytes) sb.append(String.format("%02X", b));
        Log.d(logTag, logLevel + msg + "[" + sb + "]");
    }
}
