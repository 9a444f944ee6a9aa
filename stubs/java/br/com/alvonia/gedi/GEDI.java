// Stand-in for the Alvonia GEDI device library entry point (initialises the terminal's devices; its keyboard).
package br.com.alvonia.gedi;

import android.content.Context;

public final class GEDI {
    private static GEDI instance;
    private final KBD kbd = new KBD();

    /** The terminal's keyboard: the on-screen keys set for PIN entry. */
    public static final class KBD {
        private br.com.alvonia.gedi.structs.GEDI_KBD_st_Info info;

        public void Set(br.com.alvonia.gedi.structs.GEDI_KBD_st_Info info) {
            this.info = info;
        }

        public br.com.alvonia.gedi.structs.GEDI_KBD_st_Info Get() {
            return info;
        }
    }

    private GEDI() {
    }

    public static synchronized GEDI getInstance(Context context) {
        if (instance == null) instance = new GEDI();
        return instance;
    }

    public KBD getKBD() {
        return kbd;
    }

    public static void init(Context context) {
        getInstance(context);
    }
}
