/*
 * Collects payment request extras into one Bundle created in the constructor. Each setter stores a
 * string under the matching Getnet request key and returns this, so calls can be chained, and the
 * transaction is always PAYMENT. The base build then attaches the bundle to the payment intent.
 * Setting the same key twice keeps the last value.
 */
package com.belrelia.dtefmobile.provider.getnet;

import android.os.Bundle;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * <b>Construtor de transação de pagamento GETNET</b>
 */
@SuppressWarnings("ALL")
public class GetnetPaymentBuilder extends GetnetBuilder {

    private Transaction transaction = Transaction.PAYMENT;
    private Bundle bundle;

    public GetnetPaymentBuilder() {
        bundle = new Bundle();
    }

    @Override
    public Transaction getTransaction() {
        return transaction;
    }

    @Override
    protected Bundle getBundle() {
        return bundle;
    }

    /**
     * Only the integer part is kept, zero-padded to 12 digits: 15.99 becomes 000000000015 because
     * intValue drops the fraction. Values beyond the int range do not keep their magnitude.
     */
    public GetnetPaymentBuilder setAmount(BigDecimal amount) {
        bundle.putString(
                Getnet.Request.AMOUNT.getValue(),
                String.format(Locale.getDefault(), "%012d", amount.intValue())
        );

        return this;
    }

    /**
     * Stores the string exactly as given, with none of the padding the BigDecimal overload
     * applies.
     */
    public GetnetPaymentBuilder setAmount(String amount) {
        bundle.putString(Request.AMOUNT.getValue(), amount);
        return this;
    }

    public GetnetPaymentBuilder setPaymentType(PaymentType paymentType) {
        bundle.putString(Request.PAYMENT_TYPE.getValue(), paymentType.getValue());
        return this;
    }

    public GetnetPaymentBuilder setCreditType(CreditType creditType) {
        bundle.putString(Request.CREDIT_TYPE.getValue(), creditType.getValue());
        return this;
    }

    public GetnetPaymentBuilder setInstallments(int installments) {
        bundle.putString(Request.INSTALLMENTS.getValue(), "" + installments);
        return this;
    }

    public GetnetPaymentBuilder setExtraScreens(String extraScreens) {
        bundle.putString(Request.EXTRA_SCREENS.getValue(), extraScreens);
        return this;
    }

    /**
     * Both disable flags are sent as the strings "True" or "False", not as Bundle booleans.
     */
    public GetnetPaymentBuilder setDisableTypedTransaction(boolean disableTypedTransaction) {
        if (disableTypedTransaction)
            bundle.putString(Request.DISABLE_TYPED_TRANSACTION.getValue(), "True");
        else
            bundle.putString(Request.DISABLE_TYPED_TRANSACTION.getValue(), "False");

        return this;
    }

    public GetnetPaymentBuilder setDisableMagStripe(boolean disableMagStripe) {
        if (disableMagStripe)
            bundle.putString(Request.DISABLE_MAG_STRIPE.getValue(), "True");
        else
            bundle.putString(Request.DISABLE_MAG_STRIPE.getValue(), "False");

        return this;
    }

}
