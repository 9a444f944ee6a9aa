/*
 * Offers the printer only when Build.MODEL exactly equals one model string. Otherwise findPrinters
 * throws. When enabled, it returns a set holding one new IngenicoPrinter, whose constructor binds
 * the device service and may block up to 10 seconds.
 */
package com.belrelia.print.ingenico;

import android.content.Context;
import android.os.Build;

import com.belrelia.print.Printer;
import com.belrelia.print.PrinterProvider;

import java.util.HashSet;
import java.util.Set;

import org.apache.cordova.CallbackContext;
import org.jetbrains.annotations.NotNull;

public class IngenicoPrinterProvider implements PrinterProvider {

    @Override
    public boolean isEnabled() {
        return Build.MODEL.equals("APOS A8OVS");
    }

    @Override
    public Set<Printer> findPrinters(@NotNull Context context, @NotNull CallbackContext callbackContext) {
        if (!isEnabled()) {
            throw new IllegalStateException("IngenicoPrinterProvider is disabled");
        }
        Set<Printer> printerSet = new HashSet<>();
        printerSet.add(new IngenicoPrinter(context));
        return printerSet;
    }

}
