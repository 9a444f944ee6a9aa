/*
 * One source of printers; LinxPrint calls findPrinters only when isEnabled returns true and adds
 * the whole returned set.
 */
package com.belrelia.print;

import android.content.Context;

import java.util.Set;

import org.apache.cordova.CallbackContext;

public interface PrinterProvider {
  boolean isEnabled();

  Set<Printer> findPrinters(Context activity, CallbackContext callbackContext);
}
