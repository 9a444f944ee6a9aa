// Stand-in for the Positivo printer module: the result of a print call.
package br.com.positivo.printermodule;

public interface PrinterCallback {
    void onError(int code, String message);

    void onComplete();

    void onRealLength(double realPrintLength, double printLength);
}
