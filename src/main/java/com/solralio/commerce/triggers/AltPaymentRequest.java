/*
 * Represents an incoming alternate-payment request. It exposes the amount and currency of the
 * attached transaction and builds the AltPaymentResponse that carries this request's handle.
 */
package com.solralio.commerce.triggers;

import android.support.annotation.NonNull;

import com.solralio.commerce.entities.Transaction;

import java.math.BigDecimal;

import org.json.JSONObject;

public class AltPaymentRequest extends CommerceTrigger {

    public static final String NAME = "CP_SYSTEM_REQUESTS_ALT_PAYMENT";
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public CommerceTrigger generateResponse() {
        // The reply carries only the copied handle; its payment fields stay null until its setters
        // are called.
        AltPaymentResponse response = new AltPaymentResponse();
        response.setHandle(getHandle());
        return response;
    }

    /**
     * Returns null when no transaction is attached instead of throwing; getCurrency follows the
     * same rule.
     */
    public BigDecimal getTransactionAmount() {
        Transaction tr = getTransaction();
        return tr != null ? tr.getAmount() : null;
    }

    public String getCurrency() {
        Transaction tr = getTransaction();
        return tr != null ? tr.getCurrency() : null;
    }

    @Override
    protected void setHandle(@NonNull String handle) {
        super.setHandle(handle);
    }

    @Override
    protected void populateMessageFromJson(@NonNull JSONObject root) {
        super.populateMessageFromJson(root);
    }
}
