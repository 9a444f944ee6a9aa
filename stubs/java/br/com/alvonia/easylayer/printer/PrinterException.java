// Stand-in for the Alvonia easy layer printer library: a failed printer call.
package br.com.alvonia.easylayer.printer;

public class PrinterException extends Exception {
    public PrinterException(String message) { super(message); }
}
