/*
 * Reports the printer as available only when Build.MANUFACTURER and Build.MODEL match one of two
 * exact pairs. findPrinters then offers a single new KozenPrinter.
 */
package com.belrelia.print.kozen;

import android.content.Context;
import android.os.Build;

import com.belrelia.print.Printer;
import com.belrelia.print.PrinterProvider;

import java.util.HashSet;
import java.util.Set;

import org.apache.cordova.CallbackContext;
import org.jetbrains.annotations.NotNull;

public class KozenPrinterProvider implements PrinterProvider {

    @Override
    public boolean isEnabled() {
        return isKozenD1();
    }

    private boolean isKozenD1() {
        // Both checks use case-sensitive equals, so any other spelling of the manufacturer or
        // model disables the provider.
        if (Build.MANUFACTURER.equals("Alvonia") && Build.MODEL.equals("GS300")) {
            return true;
        }
        return Build.MANUFACTURER.equals("Kozen") && Build.MODEL.equals("D1");
    }

    @Override
    public Set<Printer> findPrinters(@NotNull Context context, @NotNull CallbackContext callbackContext) {
        Set<Printer> printers = new HashSet<>();

        // Each call builds a new instance with its own random UUID.
        printers.add(new KozenPrinter(context));

        return printers;
    }
}
