package com.belrelia.print.alvonia;

import android.content.Context;
import android.os.Build;

import com.belrelia.print.Printer;
import com.belrelia.print.PrinterProvider;

import java.util.HashSet;
import java.util.Set;

import org.apache.cordova.CallbackContext;
import org.jetbrains.annotations.NotNull;

/**
 * Supplies the built-in printer on the supported Alvonia models.
 */
public class AlvoniaPrinterProvider implements PrinterProvider {

    public AlvoniaPrinterProvider() { }

    /**
     * Only these exact model names are accepted, compared case-sensitively.
     */
    @Override
    public boolean isEnabled() {
        return  (Build.MODEL.equals("GPOS700")) ||
                (Build.MODEL.equals("GPOS700X")) ||
                (Build.MODEL.equals("GPOS720"));
    }

    /**
     * Throws when disabled. Each call creates a new AlvoniaPrinter with a fresh UUID and
     * initialises the SDK again.
     */
    @Override
    public Set<Printer> findPrinters(@NotNull Context context, @NotNull CallbackContext callbackContext) {
        if (!isEnabled())
            throw new IllegalStateException("AlvoniaPrinterProvider is disabled");

        Set<Printer> printers = new HashSet<>();
        printers.add(new AlvoniaPrinter(context));

        return printers;
    }
}
