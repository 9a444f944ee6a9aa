// Stand-in for the payment terminal API's module manager: hands out the terminal's modules (printer, pinpad).
package br.com.cielo.apiteflio;

import br.com.cielo.apiteflio.modules.Pinpad;
import br.com.cielo.apiteflio.modules.Printer;

public final class Manager {
    public static final Manager INSTANCE = new Manager();
    private Printer printer;
    private Pinpad pinpad;

    private Manager() {
    }

    public void init() {
        if (printer == null) printer = new Printer();
        if (pinpad == null) pinpad = new Pinpad();
    }

    public Pinpad getPinpadModule() {
        if (pinpad == null) throw new IllegalStateException("Manager not initialized");
        return pinpad;
    }

    public Printer getPrinterModule() {
        if (printer == null) throw new IllegalStateException("Manager not initialized");
        return printer;
    }
}
