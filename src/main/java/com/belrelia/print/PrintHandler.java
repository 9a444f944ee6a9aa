/*
 * Single operation that prints a request and answers through the Cordova callback.
 */
package com.belrelia.print;

import org.apache.cordova.CallbackContext;

public interface PrintHandler {
    void print(PrintRequest printRequest, CallbackContext context);
}
