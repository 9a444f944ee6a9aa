/*
 * Collects refund request parameters as string extras in an Android Bundle through chained
 * setters, each returning this builder, so calls can be chained in any order. A later call for the
 * same key replaces the earlier value. getBundle and getTransaction override the base builder's
 * accessors, exposing the accumulated bundle and the fixed REFUND transaction.
 */
package com.belrelia.dtefmobile.provider.getnet;

import android.os.Bundle;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GetnetRefundBuilder extends GetnetBuilder {
    /**
     * Fixed at REFUND; no setter changes it.
     */
    private Getnet.Transaction transaction = Getnet.Transaction.REFUND;
    private Bundle bundle = new Bundle();

    public GetnetRefundBuilder() {
    }


    @Override
    public Bundle getBundle() {
        return this.bundle;
    }

    @Override
    public Getnet.Transaction getTransaction() {
        return this.transaction;
    }

    public GetnetRefundBuilder setAmount(BigDecimal centsAmount) {
        // The value is truncated to an int and zero-padded to twelve digits, e.g. 1500 becomes
        // "000000001500"; a null amount throws NullPointerException.
        bundle.putString(Getnet.Request.AMOUNT.getValue(), String.format(Locale.getDefault(), "%012d", centsAmount.intValue()));
        return this;
    }

    public GetnetRefundBuilder setAmount(String amount) {
        // Stored unchanged, so no zero padding is applied, unlike the BigDecimal overload.
        bundle.putString(Getnet.Request.AMOUNT.getValue(), amount);
        return this;
    }

    public GetnetRefundBuilder setTransactionDate(Date date) {
        // A null date leaves any earlier date in the bundle untouched.
        if (date != null) {
            // Two-digit day and month and a four-digit year, separated by slashes.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            bundle.putString(Getnet.Request.TRANSACTION_DATE.getValue(), sdf.format(date));
        }
        return this;
    }

    public GetnetRefundBuilder setTransactionDate(String transactionDate) {
        // Stored unchanged, with no format check.
        bundle.putString(Getnet.Request.TRANSACTION_DATE.getValue(), transactionDate);
        return this;
    }

    public GetnetRefundBuilder setCVNumber(String cvNumber) {
        bundle.putString(Getnet.Request.CV_NUMBER.getValue(), cvNumber);
        return this;
    }

    public GetnetRefundBuilder setOriginTerminal(String terminal) {
        bundle.putString(Getnet.Request.ORIGIN_TERMINAL.getValue(), terminal);
        return this;
    }
}
