/*
 * Adapts the SDK PrinterManager to the Printer interface. print checks that the request targets
 * this printer and matches its paper and mime types, then hands it to a handler chosen by mime
 * type. The handler calls printText and printImage back for each job. Handlers are held in a
 * SparseArray keyed by mime type, and only key 1 is registered.
 */
package com.belrelia.print.lio;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import cielo.sdk.order.PrinterListener;
import cielo.sdk.printer.PrinterManager;

import com.belrelia.print.PrintHandler;
import com.belrelia.print.PrintRequest;
import com.belrelia.print.Printer;

import java.util.Map;
import java.util.UUID;

import org.apache.cordova.CallbackContext;
import org.jetbrains.annotations.NotNull;

final class LioPrinter implements Printer {
    private final PrinterManager printerManager;
    private final UUID uuid;
    private final SparseArray<PrintHandler> printHandlerMap;

    LioPrinter(@NotNull Context context) {
        printerManager = new PrinterManager(context);
        uuid = UUID.randomUUID();
        printHandlerMap = new SparseArray<>();

        printHandlerMap.put(1, new LioLinxPrintHandler(this));
    }

    @Override
    public final void print(@NotNull PrintRequest printRequest,
                            @NotNull CallbackContext callbackContext) {
        // A request for another UUID throws instead of answering through the callback.
        if (!printRequest.getUUID().equals(getUUID())) {
            throw new RuntimeException("NOT_THE_REQUESTED_PRINTER");
        }

        // A paper type mismatch is answered with error 5 and nothing is printed.
        if (printRequest.getPaperType() != getPaperType()) {
            callbackContext.error(5);
            return;
        }

        int mimeType = printRequest.getMimeType();
        // Bitmask test: every bit of mimeType must also be in the supported mask. With a mask of
        // 1, type 1 passes and type 3 fails (3 & 1 = 1 ≠ 3). Type 0 also passes (0 & 1 = 0) and
        // then reaches the missing-handler exception.
        if ((getSupportedMimeTypes() & mimeType) != mimeType) {
            callbackContext.error(6);
            return;
        }

        PrintHandler printHandler = printHandlerMap.get(mimeType);

        if (printHandler == null) {
            throw new RuntimeException("TYPE_HANDLER_NOT_IMPLEMENTED");
        }

        printHandler.print(printRequest, callbackContext);
    }

    @Override
    public final UUID getUUID() {
        return uuid;
    }

    @Override
    public int getComType() {
        return 2;
    }

    @Override
    public int getSupportedMimeTypes() {
        return 1;
    }

    @Override
    public int getPaperType() {
        return 1;
    }

    @Override
    public String getName() {
        return "LIO";
    }

    void printText(@NotNull String text,
                   Map<String, Integer> attributes,
                   PrinterListener listener) {
        // The listener receives the SDK's success, error and out-of-paper callbacks for this one
        // job.
        printerManager.printText(text, attributes, listener);
    }

    void printImage(@NotNull Bitmap bitmap,
                    Map<String, Integer> attributes,
                    PrinterListener listener) {
        printerManager.printImage(bitmap, attributes, listener);
    }
}
