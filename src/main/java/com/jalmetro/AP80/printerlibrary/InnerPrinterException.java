/*
 * Checked exception that InnerPrinterManager throws when bindService or unBindService gets a null
 * argument.
 */
package com.jalmetro.AP80.printerlibrary;

/**
 * Thrown when the printer service cannot be bound.
 */
public class InnerPrinterException extends Exception {
    public InnerPrinterException(String message) {
        super(message);
    }
}
