package com.jalmetro.AP80.printerlibrary;

import com.prints.printerservice.IPrinterCallback;

/**
 * Result of one printer service call.
 */
public abstract class InnerResultCallback extends IPrinterCallback.Stub {
}
