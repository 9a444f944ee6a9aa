/*
 * Offers the device's built-in printer only when the build's brand, model and product strings all
 * match. When they do, the printer is always a single new instance.
 */
package com.belrelia.print.positivo;

import android.content.Context;
import android.os.Build;

import com.belrelia.print.Printer;
import com.belrelia.print.PrinterProvider;

import java.util.HashSet;
import java.util.Set;

import org.apache.cordova.CallbackContext;
import org.jetbrains.annotations.NotNull;

public class PositivoPrinterProvider implements PrinterProvider {

    /**
     * Each build string is upper-cased first, so a match in any letter case counts.
     */
    @Override
    public boolean isEnabled() {
        // The Positivo L400, told as the terminal's printing tells it: brand, model and product.
        return Build.BRAND.toUpperCase().contains("POSITIVO") && Build.MODEL.toUpperCase().contains("L400")
                && Build.PRODUCT.toUpperCase().contains("L400");
    }

    @Override
    public Set<Printer> findPrinters(@NotNull Context context, @NotNull CallbackContext callbackContext) {
        // Set members are compared by identity, because PositivoPrinter defines no equals.
        Set<Printer> printers = new HashSet<>();

        // Always exactly one printer. Each call creates a new instance with a new UUID.
        printers.add(new PositivoPrinter(context));

        return printers;
    }
}
