// Stand-in for the PAX GL communication helper: a failed link operation.
package com.pax.gl.commhelper.exception;

public class CommException extends Exception {
    public CommException(String message) {
        super(message);
    }
}
