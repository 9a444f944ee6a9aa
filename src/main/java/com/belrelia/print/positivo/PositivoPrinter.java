/*
 * Prints a request through the printer module one content at a time and blocks the calling thread
 * until the module reports each call. print checks the request's UUID and mime type and parses the
 * data with LinxMimeParser. It repeats each document and maps each content type to one module
 * call. A Result latch turns the module's callback into a return or a LinxPrintException. A
 * failure therefore stops the remaining contents, and cb.success is not reached.
 */
package com.belrelia.print.positivo;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import br.com.positivo.printermodule.PrinterCallback;

import com.belrelia.print.LinxPrintException;
import com.belrelia.print.PrintRequest;
import com.belrelia.print.Printer;
import com.belrelia.print.Util;
import com.belrelia.print.mime.linx.Content;
import com.belrelia.print.mime.linx.LinxMimeParser;
import com.belrelia.print.mime.linx.PrintInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import org.apache.cordova.CallbackContext;
import org.jetbrains.annotations.NotNull;

/**
 * The built-in printer of a Positivo terminal, through its printer module. Each content is one
 * module call, and the next starts when the module reported the previous one.
 */
public class PositivoPrinter implements Printer {

    /**
     * Random per instance, so a request matches only the instance whose UUID it carries.
     */
    private final UUID uuid = UUID.randomUUID();
    private final br.com.positivo.printermodule.Printer printer;

    PositivoPrinter(@NotNull Context context) {
        printer = new br.com.positivo.printermodule.Printer(context);
    }

    @Override
    public void print(@NotNull PrintRequest req, @NotNull CallbackContext cb) {
        // A request made for another instance is rejected before anything prints.
        if (!req.getUUID().equals(getUUID()))
            throw new LinxPrintException(8);

        if (req.getMimeType() != 1)
            throw new LinxPrintException(6);

        // Each document is printed getCount() times.
        for (PrintInfo info : LinxMimeParser.parsePrintInfo(req.getData()))
            for (int i = 0; i < info.getCount(); i++)
                for (Content content : info.getDocument().getContents())
                    print(content);

        // Reached only after every content has completed without error.
        cb.success(0);
    }

    /**
     * Types 16 to 19 all print as a QR code, type 2 feeds one line, and type 4 (the cut) feeds the
     * paper out, as the terminal has no cutter. Unknown types are only logged.
     */
    private void print(Content content) {
        // A fresh Result for each call, because its latch counts down once and cannot be reset.
        Result result = new Result();
        switch (content.getType()) {
            case 8:
                // The bytes are decoded with the platform's default charset.
                printer.printTextWithAttributes(new String(content.getData()), attributes(content), result);
                break;
            case 2:
                printer.printWrapPaper(1, result);
                break;
            case 32:
                printer.printBitmap(Util.toImage(content.getData()), result);
                break;
            case 16:
            case 17:
            case 18:
            case 19:
                printer.printQRCode(new String(content.getData()), 0, 320, result);
                break;
            case 64:
                printer.printBarCode(new String(content.getData()), 0, 90, 70, true, result);
                break;
            case 4:
                printer.printStepWrapPaper(180, result);
                break;
            default:
                Log.w("PositivoPrinter", "unrecognized type = " + content.getType());
                // Returning here skips await, because no module call was made and no callback will
                // come.
                return;
        }
        // Waits with no time limit until the module calls onComplete or onError. A reported error
        // is rethrown from here.
        result.await();
    }

    /**
     * Alignment maps 4 (center) to 0, 8 (right) to 2 and anything else to 1 (left); size maps 4
     * to 19, 8 to 21 and anything else to 17.
     */
    private static Map<String, Integer> attributes(Content content) {
        Map<String, Integer> attributes = new HashMap<>();
        attributes.put("key_attributes_align", content.getAlignment() == 4 ? 0 : content.getAlignment() == 8 ? 2 : 1);
        attributes.put("key_attributes_typeface", 1);
        attributes.put("key_attributes_textsize", content.getSize() == 4 ? 19 : content.getSize() == 8 ? 21 : 17);
        attributes.put("key_attributes_linespace", 0);
        return attributes;
    }

    /**
     * The module's report of one call. An error fails the print with code 1.
     */
    private static final class Result implements PrinterCallback {
        /**
         * Counted down by the first callback to arrive, which releases await.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        /**
         * Volatile so that a value written by a callback is visible to the thread in await.
         */
        private volatile String error;

        @Override
        public void onError(int code, String message) {
            // For example, code 5 with message "x" is stored as "5 x".
            error = code + " " + message;
            done.countDown();
        }

        @Override
        public void onComplete() {
            done.countDown();
        }

        @Override
        public void onRealLength(double realPrintLength, double printLength) {
        }

        private void await() {
            try {
                done.await();
            } catch (InterruptedException e) {
                // An interrupt while waiting becomes a LinxPrintException with code 1, and the
                // InterruptedException is its cause.
                throw new LinxPrintException(1, e);
            }
            if (error != null)
                throw new LinxPrintException(1, new IllegalStateException(error));
        }
    }

    @Override
    public UUID getUUID() {
        return uuid;
    }

    @Override
    public String getName() {
        return Build.BRAND + " " + Build.MODEL;
    }

    @Override
    public int getComType() {
        return 2;
    }

    @Override
    public int getPaperType() {
        return 1;
    }

    @Override
    public int getSupportedMimeTypes() {
        return 1;
    }
}
