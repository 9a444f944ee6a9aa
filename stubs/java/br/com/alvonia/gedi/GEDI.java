// Stand-in for the Alvonia GEDI device library entry point (initialises the terminal's devices; its keyboard).
package br.com.alvonia.gedi;

import android.content.Context;

public final class GEDI {
    private static GEDI instance;
    private final KBD kbd = new KBD();

    /**
     * The terminal's keyboard: the on-screen keys set for PIN entry. It keeps the digits typed on
     * them until enter (or cancel) is pressed.
     */
    public static final class KBD {
        private br.com.alvonia.gedi.structs.GEDI_KBD_st_Info info;
        private final StringBuilder typed = new StringBuilder();
        private boolean entered, cancelled;

        public synchronized void Set(br.com.alvonia.gedi.structs.GEDI_KBD_st_Info info) {
            this.info = info;
            typed.setLength(0);
            entered = cancelled = false;
            for (int d = 0; d < 10; d++) {
                final char key = (char) ('0' + d);
                if (info.digits[d] != null) info.digits[d].setOnClickListener(v -> key(key));
            }
            if (info.clear != null) info.clear.setOnClickListener(v -> key('C'));
            if (info.enter != null) info.enter.setOnClickListener(v -> key('E'));
            if (info.cancel != null) info.cancel.setOnClickListener(v -> key('X'));
        }

        private synchronized void key(char key) {
            if (key == 'C') typed.setLength(0);
            else if (key == 'E') entered = true;
            else if (key == 'X') cancelled = true;
            else typed.append(key);
        }

        public synchronized br.com.alvonia.gedi.structs.GEDI_KBD_st_Info Get() {
            return info;
        }

        /**
         * The digits typed; "E" and then them once enter was pressed, "X" once cancelled. Enter
         * and cancel end the entry: the keyboard is then released.
         */
        public synchronized String Keys() {
            String keys = cancelled ? "X" : (entered ? "E" : "") + typed;
            if (entered || cancelled) info = null;
            return keys;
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
