/*
 * Supplies at most one printer, and only on devices whose reported manufacturer equals "SUNMI"
 * ignoring case. The printer is created on the first findPrinters call and reused afterwards.
 */
package com.belrelia.print.sunmi;

import android.content.Context;
import android.os.Build;

import com.belrelia.print.Printer;
import com.belrelia.print.PrinterProvider;

import java.util.HashSet;
import java.util.Set;

import org.apache.cordova.CallbackContext;
import org.jetbrains.annotations.NotNull;

public class SunmiPrinterProvider implements PrinterProvider {

    private Set<Printer> printers= new HashSet<>();

    @Override
    public boolean isEnabled() {
        return Build.MANUFACTURER.equalsIgnoreCase("SUNMI");
    }

    @Override
    public Set<Printer> findPrinters(@NotNull Context ctx, @NotNull CallbackContext cb) {
        if (!isEnabled())
            throw new IllegalStateException("LioPrinterProvider is disabled");

        // The set is kept per provider, so later calls return the same printer and UUID and ignore
        // the ctx they pass.
        if (printers.isEmpty())
            printers.add(new SunmiPrinter(ctx));

        return printers;
    }

}
