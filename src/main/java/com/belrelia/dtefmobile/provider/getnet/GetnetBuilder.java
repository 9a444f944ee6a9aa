/*
 * Base for Getnet intent builders: a subclass names the transaction, whose URI becomes the data of
 * an android.intent.action.VIEW intent, and supplies an optional bundle of extras. The static
 * helpers build the same kind of intent directly, without a subclass.
 */
package com.belrelia.dtefmobile.provider.getnet;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * <b>Construtor base GetNet</b>
 */
@SuppressWarnings("ALL")
public abstract class GetnetBuilder implements Getnet {
    public abstract Transaction getTransaction();

    protected abstract Bundle getBundle();

    public Intent build() {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(getTransaction().getUri()));

        // getBundle is called twice here, so a subclass must return the same bundle each time;
        // null yields an intent with no extras.
        if (getBundle() != null)
            return intent.putExtras(getBundle());

        return intent;
    }

    /**
     * paymentType is added only for a non-null pType, while the amount is always put.
     */
    public static Intent paynent(String amount, PaymentType pType) {
        Intent   intent = new Intent("android.intent.action.VIEW", Uri.parse(Transaction.PAYMENT.getUri()));
        Bundle bundle = new Bundle();
        bundle.putString(Request.AMOUNT.getValue(), amount);

        if(pType != null)
            bundle.putString(Request.PAYMENT_TYPE.getValue(), pType.getValue());

        intent.putExtras(bundle);
        return intent;
    }

    public static Intent refund() {
        Intent   intent = new Intent("android.intent.action.VIEW", Uri.parse(Transaction.REFUND.getUri()));
        intent.putExtras(new Bundle());
        return intent;
    }

    public static Intent reprint() {
        Intent   intent = new Intent("android.intent.action.VIEW", Uri.parse(Transaction.REPRINT.getUri()));
        intent.putExtras(new Bundle());
        return intent;
    }
}
