/*
 * Builds voucher transaction requests, adding nothing to the base builder except fixing the type
 * to VOUCHER.
 */
package com.belrelia.dtefmobile.sdk;

import com.belrelia.dtefmobile.model.TransactionType;

public final class VoucherTransactionBuilder extends TransactionBuilder {
    
    private VoucherTransactionBuilder(TransactionType transactionType) {
        super(transactionType);
    }
    
    public static VoucherTransactionBuilder create() {
        return new VoucherTransactionBuilder(TransactionType.VOUCHER);
    }
}
