/*
 * Writes debug lines tagged HCLESS-JAVA, each prefixed by one tab per open level, held in a static
 * builder shared by every caller.
 */
package br.com.talrezo.sunmi.ppcomp.hcless;

import android.util.Log;

/**
 * Log do HCLESS: nível de indentação com setLevel('+')/setLevel('-').
 */
class HCLESS_Log {
    private static final String logTag = "HCLESS-JAVA";
    private static final StringBuilder logLevel = new StringBuilder();

    static void setLevel(char level) {
        if (level == '+') logLevel.append('\t');
        // Each '-' needs an earlier '+', or deleteCharAt(0) on an empty builder throws.
        if (level == '-') logLevel.deleteCharAt(0);
    }

    static void show(String msg, Object... args) {
        Log.d(logTag, logLevel + String.format(msg, args));
    }
}
