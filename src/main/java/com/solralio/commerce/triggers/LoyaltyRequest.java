/*
 * Loyalty request trigger. Amount and currency are read from the transaction that CommerceTrigger
 * parses from the context and payload, and the reply is a LoyaltyResponse.
 */
package com.solralio.commerce.triggers;

import android.support.annotation.NonNull;

import com.solralio.commerce.entities.LoyaltyAdjustment;
import com.solralio.commerce.entities.Transaction;

import java.math.BigDecimal;

import org.json.JSONObject;

public class LoyaltyRequest extends CommerceTrigger {
    public static final String NAME = MESSAGE_NAME_PREFIX + "REQUESTS_LOYALTY";

    /**
     * Returns the amount of the transaction.
     *
     * @return The transaction amount, if present; null otherwise.
     */
    public BigDecimal getAmount() {
        BigDecimal amount = null;
        Transaction transaction = getTransaction();
        if (transaction != null) {
            amount = transaction.getAmount();
        }
        return amount;
    }

    /**
     * Gets the currency of the transaction.
     *
     * @return The currency, if present; null otherwise.
     */
    public String getCurrency() {
        String currency = null;
        Transaction transaction = getTransaction();
        if (transaction != null) {
            currency = transaction.getCurrency();
        }
        return currency;
    }

    @Override
    public CommerceTrigger generateResponse() {
        // An empty adjustment is attached at once, so the reply already has a payload built from
        // it. The handle is copied so the reply matches this request.
        LoyaltyAdjustment loyaltyAdjustment = new LoyaltyAdjustment();
        LoyaltyResponse loyaltyResponse = new LoyaltyResponse();
        loyaltyResponse.setLoyaltyAdjustment(loyaltyAdjustment);
        loyaltyResponse.setHandle(getHandle());
        return loyaltyResponse;
    }

    @Override
    protected void populateMessageFromJson(@NonNull JSONObject triggerJson) {
        // Adds nothing to the base parse; every field comes from the transaction.
        super.populateMessageFromJson(triggerJson);
    }

    @Override
    protected void setHandle(@NonNull String handle) {
        // Redeclared here so that classes in this package can call setHandle on this type.
        super.setHandle(handle);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
