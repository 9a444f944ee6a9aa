// Stand-in for the PosDigital SDK entry point: register binds the terminal's services (here an
// in-process printer) and tells the BindCallback.
package com.getnet.posdigital;

import android.content.Context;

import com.getnet.posdigital.printer.IPrinterService;

public class PosDigital {
    private static PosDigital instance;
    private final IPrinterService printer = new IPrinterService.Stub();

    public interface BindCallback {
        void onError(Exception exception);

        void onConnected();

        void onDisconnected();
    }

    public static PosDigital getInstance() {
        if (instance == null) throw new RuntimeException("PosDigital not registered");
        return instance;
    }

    public static void register(Context context, BindCallback callback) {
        if (context == null) {
            callback.onError(new IllegalArgumentException("context"));
            return;
        }
        instance = new PosDigital();
        callback.onConnected();
    }

    public boolean isInitiated() {
        return true;
    }

    public IPrinterService getPrinter() {
        return printer;
    }
}
