/*
 * Builds undo (DESFAZIMENTO) transaction requests, adding an NSU setter to the shared builder.
 */
package com.belrelia.dtefmobile.sdk;

import com.belrelia.dtefmobile.model.ParameterType;
import com.belrelia.dtefmobile.model.TransactionType;

public final class UndoTransactionBuilder extends TransactionBuilder {
    
    private UndoTransactionBuilder(TransactionType transactionType) {
        super(transactionType);
    }
    
    public static UndoTransactionBuilder create() {
        return new UndoTransactionBuilder(TransactionType.DESFAZIMENTO);
    }
    
    /**
     * Stored as decimal text through the int overload.
     */
    public <T extends TransactionBuilder> T withNsu(int nsu) {
        withParameter(ParameterType.NSU, nsu);
        return (T) this;
    }
}
