/*
 * Holds the arguments of a checkout call, parsed from JSON: the order's NSU, the amount, the
 * installment count and a PaymentMethod code. LioPaymentManager.checkout uses the code to choose
 * which SDK checkout call to make.
 */
package com.belrelia.lio;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unused", "WeakerAccess"})
class CheckoutRequest {
    private final NSU nsu;
    private final long amount;
    // Only used for the two installment payment methods; the single-payment branch ignores it.
    private final int installments;
    @PaymentMethod
    private final int paymentMethod;

    CheckoutRequest(NSU nsu, long amount, int installments, @PaymentMethod int paymentMethod) {
        this.nsu = nsu;
        this.amount = amount;
        this.installments = installments;
        this.paymentMethod = paymentMethod;
    }

    final NSU getNsu() {
        return nsu;
    }

    final long getAmount() {
        return amount;
    }

    final int getInstallments() {
        return installments;
    }

    @PaymentMethod
    final int getPaymentMethod() {
        return paymentMethod;
    }

    // All four fields are required, and getLong and getInt throw JSONException when a field is
    // missing or not numeric. paymentMethod is not checked against PaymentMethod here, so a code
    // outside that list only fails later, when checkout throws.
    static CheckoutRequest fromJSONObject(JSONObject json) throws JSONException {
        NSU ncu = NSU.fromJSONObject(json);
        long amount = json.getLong("amount");
        int installments = json.getInt("installments");
        int paymentMethod = json.getInt("paymentMethod");

        return new CheckoutRequest(ncu, amount, installments, paymentMethod);
    }
}
