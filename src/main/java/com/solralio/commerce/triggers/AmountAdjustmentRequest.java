/*
 * Represents an amount-adjustment request. The currency and amount come from the attached
 * transaction, and generateResponse creates an AmountAdjustmentResponse carrying this request's
 * handle. Parsing adds nothing beyond the base class.
 */
package com.solralio.commerce.triggers;

import android.support.annotation.NonNull;

import com.solralio.commerce.entities.Transaction;

import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * This class represents CP_SYSTEM_REQUESTS_AMOUNT_ADJUSTMENT trigger.
 */

@SuppressWarnings({"unused", "WeakerAccess"})
public class AmountAdjustmentRequest extends CommerceTrigger {

    public static final String NAME = "CP_SYSTEM_REQUESTS_AMOUNT_ADJUSTMENT";

    @Override
    public String getName() {
        return NAME;
    }

    public String getCurrency() {
        Transaction tr = this.getTransaction();
        return tr != null ? tr.getCurrency() : null;
    }

    // Returns null when no transaction is attached, as getCurrency does.
    public BigDecimal getAmount() {
        Transaction tr = this.getTransaction();
        return tr != null ? tr.getAmount() : null;
    }

    @Override
    public CommerceTrigger generateResponse() {
        // The response holds no adjustment until setAdjustment is called, so its getAdjustment
        // returns null before then.
        AmountAdjustmentResponse response = new AmountAdjustmentResponse();
        response.setHandle(this.getHandle());
        return response;
    }

    @Override
    protected void populateMessageFromJson(@NonNull JSONObject root) {
        super.populateMessageFromJson(root);
    }

    @Override
    protected void setHandle(@NonNull String handle) {
        super.setHandle(handle);
    }
}
