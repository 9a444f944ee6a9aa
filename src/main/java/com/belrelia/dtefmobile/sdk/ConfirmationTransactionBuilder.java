/*
 * Builds a confirmation request typed CONFIRMACAO, with one option that stores a number under the
 * NSU parameter.
 */
package com.belrelia.dtefmobile.sdk;

import com.belrelia.dtefmobile.model.ParameterType;
import com.belrelia.dtefmobile.model.TransactionType;

public final class ConfirmationTransactionBuilder extends TransactionBuilder {

    private ConfirmationTransactionBuilder(TransactionType type) {
        super(type);
    }

    public static ConfirmationTransactionBuilder create(){

        return new ConfirmationTransactionBuilder(TransactionType.CONFIRMACAO);
    }

    /**
     * The unchecked cast returns this as whatever builder type the caller expects. Expecting an
     * unrelated subclass fails with ClassCastException at the assignment.
     */
    public <T extends TransactionBuilder> T withNsu(int value){

        withParameter(ParameterType.NSU, value);

        return (T) this;
    }
}
