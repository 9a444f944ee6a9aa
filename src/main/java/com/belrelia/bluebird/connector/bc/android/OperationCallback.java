/*
 * Callback run once with a success flag and a result value.
 */
package com.belrelia.bluebird.connector.bc.android;

public interface OperationCallback<S, R> {

    void execute(S success, R result);
}
