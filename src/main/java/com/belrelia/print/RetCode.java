/*
 * Integer result codes sent to the web view: SUCCESS goes through the success callback and the
 * rest are sent as the error value. The annotation has source retention only.
 */
package com.belrelia.print;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface RetCode {
    int SUCCESS = 0;
    int ERROR = 1;
    int WITHOUT_PAPER = 2;
    int PRINTER_NOT_FOUND = 3;
    int NO_PRINTERS_FOUND = 4;
    int PAPER_TYPE_NOT_SUPPORTED = 5;
    int MIME_TYPE_NOT_SUPPORTED = 6;
    int LID_IS_OPEN = 7;
    int NOT_THE_REQUESTED_PRINTER = 8;
    int PRINTER_BIND_ERROR = 9;
    int BUSY = 10;
    int OVERHEAT = 11;
}
