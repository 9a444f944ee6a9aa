/*
 * Contract for each device printer: init prepares it, and then layouts or typed byte buffers are
 * printed, with the outcome reported either through PrinterCallback or as an int from the
 * synchronous overloads.
 */
package com.belrelia.dtefmobile.printer;

import android.content.Context;

public interface SmartPrinter {

    Context getContext();

    boolean init();

    void startPrint(final PrinterCallback callback);

    void print(PrintLayoutBuilder.PrintLayout printLayout, final PrinterCallback callback);

    void print(PrintLayoutBuilder.PrintLayout[] printLayout, final PrinterCallback callback);

    void printPOS(PrintType printType, byte[] buffer, final PrinterCallback callback);

    int printPOS(PrintType printType, byte[] buffer);

    void printBarcode(PrintType printType, byte[] buffer, final PrinterCallback callback);

    int printBarcode(PrintType printType, byte[] buffer);

    /**
     * SmartPrintService's blocking print returns 0 after onSuccess and passes the error argument
     * of onError back as its result.
     */
    interface PrinterCallback {
        void onSuccess();

        void onError(int error, String message);
    }
}
