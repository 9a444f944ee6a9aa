// Stand-in for the payment terminal API's module manager: hands out the terminal's modules.
package br.com.cielo.apiteflio;

import br.com.cielo.apiteflio.modules.Printer;

public final class Manager {
    public static final Manager INSTANCE = new Manager();
    private Printer printer;

    private Manager() {
    }

    public void init() {
        if (printer == null) printer = new Printer();
    }

    public Printer getPrinterModule() {
        if (printer == null) throw new IllegalStateException("Manager not initialized");
        return printer;
    }
}
