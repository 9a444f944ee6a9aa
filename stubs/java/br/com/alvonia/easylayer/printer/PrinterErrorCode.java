// Stand-in for the Alvonia easy layer printer library: error codes of an asynchronous printer request.
package br.com.alvonia.easylayer.printer;

public enum PrinterErrorCode {
    PRINTER_OUT_OF_PAPER(1);

    private final int code;

    PrinterErrorCode(int code) { this.code = code; }

    public int getCode() { return code; }
}
