/*
 * Enabled only when Build.MODEL equals one fixed string. findPrinters throws IllegalStateException
 * on any other device and otherwise returns one new LioPrinter.
 */
package com.belrelia.print.lio;

import android.content.Context;
import android.os.Build;

import com.belrelia.print.Printer;
import com.belrelia.print.PrinterProvider;

import java.util.HashSet;
import java.util.Set;

import org.apache.cordova.CallbackContext;
import org.jetbrains.annotations.NotNull;

public class LioPrinterProvider implements PrinterProvider {
    @Override
    public boolean isEnabled() {
        return Build.MODEL.equals("Cielo_LIO");
    }

    @Override
    public Set<Printer> findPrinters(@NotNull Context context,
                                     @NotNull CallbackContext callbackContext) {
        if (!isEnabled()) {
            throw new IllegalStateException("LioPrinterProvider is disabled");
        }
        Set<Printer> printers = new HashSet<>();

        // Each call creates a new PrinterManager and a new random UUID, so a request that carries
        // this printer's UUID is rejected by printers from earlier calls.
        printers.add(new LioPrinter(context));

        return printers;
    }
}
