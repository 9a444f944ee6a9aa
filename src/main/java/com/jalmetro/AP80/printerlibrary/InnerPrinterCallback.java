/*
 * Subclasses receive the bound IPrinterService in onConnected and are told through onDisconnected
 * when it is unbound or lost.
 */
package com.jalmetro.AP80.printerlibrary;

import com.prints.printerservice.IPrinterService;

/**
 * Told by InnerPrinterManager when the printer service connects or goes away.
 */
public abstract class InnerPrinterCallback {
    protected abstract void onConnected(IPrinterService service);

    protected abstract void onDisconnected();
}
