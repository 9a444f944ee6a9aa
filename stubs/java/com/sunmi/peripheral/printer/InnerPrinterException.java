// Stand-in for the Sunmi inner printer library: the exception of a failed service bind.
package com.sunmi.peripheral.printer;

public class InnerPrinterException extends Exception {
    public InnerPrinterException(String message) {
        super(message);
    }
}
