/*
 * Exposes the device's built-in printer as a Printer. print accepts only requests addressed to
 * this instance's UUID and carrying MIME type 1, parses their data into print jobs and hands them
 * to the wrapper, which blocks until the service reports an outcome.
 */
package com.belrelia.print.sunmi;

import android.content.Context;
import android.os.Build;

import com.belrelia.print.LinxPrintException;
import com.belrelia.print.PrintRequest;
import com.belrelia.print.Printer;
import com.belrelia.print.mime.linx.LinxMimeParser;

import java.util.UUID;

import org.apache.cordova.CallbackContext;
import org.jetbrains.annotations.NotNull;

public class SunmiPrinter implements Printer {

    /**
     * A new random UUID is drawn for each instance, so requests must target this exact object.
     */
    private UUID uuid = UUID.randomUUID();
    private SunmiPrinterWrapper printer;


    SunmiPrinter(@NotNull Context ctx) {
        printer = new SunmiPrinterWrapper(ctx);
    }

    @Override
    public void print(@NotNull PrintRequest req, @NotNull CallbackContext cb) {
        // A request addressed to another printer fails with code 8 before its data is parsed.
        if (!req.getUUID().equals(getUUID()))
            throw new LinxPrintException(8);

        if (req.getMimeType() != 1)
            throw new LinxPrintException(6);

        printer.print(LinxMimeParser.parsePrintInfo(req.getData()));
        // Success is reported only after the wrapper returns; if it throws, cb is never called and
        // the exception propagates.
        cb.success(0);
    }

    @Override
    public UUID getUUID() {
        return uuid;
    }

    @Override
    public String getName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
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
