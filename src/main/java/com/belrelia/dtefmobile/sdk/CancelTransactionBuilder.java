/*
 * Builds a cancellation request: create fixes the type to CANCELAMENTO, and withNsu stores the
 * given number under NUMERO_CONTROLE, not under NSU.
 */
package com.belrelia.dtefmobile.sdk;

import com.belrelia.dtefmobile.model.ParameterType;
import com.belrelia.dtefmobile.model.TransactionType;

public final class CancelTransactionBuilder extends TransactionBuilder {

    private CancelTransactionBuilder(TransactionType type) {
        super(type);
    }

    public static CancelTransactionBuilder create(){

        return new CancelTransactionBuilder(TransactionType.CANCELAMENTO);
    }

    public CancelTransactionBuilder withNsu(int value){

        withParameter(ParameterType.NUMERO_CONTROLE, value);

        return this;
    }
}
