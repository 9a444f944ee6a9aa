package com.solralio.utilities;

import android.app.Application;

/**
 * The SDK's log: the same calls as android.util.Log, with every tag marked as the SDK's, once
 * initialize has named the application that uses it.
 */
public final class Log {
    private static String sPrefix = "";

    private Log() {
    }

    public static void initialize(Application application) {
        sPrefix = application.getPackageName() + "/";
    }

    public static int v(String tag, String msg) {
        return android.util.Log.v(sPrefix + tag, msg);
    }

    public static int d(String tag, String msg) {
        return android.util.Log.d(sPrefix + tag, msg);
    }

    public static int i(String tag, String msg) {
        return android.util.Log.i(sPrefix + tag, msg);
    }

    public static int w(String tag, String msg) {
        return android.util.Log.w(sPrefix + tag, msg);
    }

    public static int w(String tag, String msg, Throwable tr) {
        return android.util.Log.w(sPrefix + tag, msg, tr);
    }

    public static int e(String tag, String msg) {
        return android.util.Log.e(sPrefix + tag, msg);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return android.util.Log.e(sPrefix + tag, msg, tr);
    }
}
