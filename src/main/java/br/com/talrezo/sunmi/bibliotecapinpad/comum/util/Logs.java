/*
 * Sends library log lines to Android logcat at debug level; the private constructor prevents
 * instances.
 */
package br.com.talrezo.sunmi.bibliotecapinpad.comum.util;

import android.util.Log;

/**
 * Log da biblioteca do pinpad.
 */
public final class Logs {
    private Logs() {
    }

    public static void appendLog(String tag, String mensagem) {
        Log.d(tag, mensagem);
    }
}
