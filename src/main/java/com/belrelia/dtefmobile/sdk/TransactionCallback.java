/*
 * Receives a transaction's result together with whether it was cancelled.
 */
package com.belrelia.dtefmobile.sdk;

public interface TransactionCallback {
    
    void onResult(boolean cancelled, TransactionResult result);
}
