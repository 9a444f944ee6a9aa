// Stand-in for the Alvonia GEDI device library entry point (initialises the terminal's devices).
package br.com.alvonia.gedi;

import android.content.Context;

public final class GEDI {
    private static GEDI instance;

    private GEDI() {
    }

    public static synchronized GEDI getInstance(Context context) {
        if (instance == null) instance = new GEDI();
        return instance;
    }

    public static void init(Context context) {
        getInstance(context);
    }
}
