/*
 * Loyalty reply trigger holding a LoyaltyAdjustment that is parsed from, or written into, the
 * payload; it builds no further reply.
 */
package com.solralio.commerce.triggers;

import android.support.annotation.NonNull;

import com.solralio.commerce.entities.LoyaltyAdjustment;

import org.json.JSONObject;

public class LoyaltyResponse extends CommerceTrigger {
    public static final String NAME = MESSAGE_NAME_PREFIX + "RECEIVES_LOYALTY";

    private LoyaltyAdjustment mLoyaltyAdjustment;

    @Override
    protected void populateMessageFromJson(@NonNull JSONObject triggerJson) {
        super.populateMessageFromJson(triggerJson);
        // Passes the current adjustment as the existing instance, which is null until one is set.
        mLoyaltyAdjustment = LoyaltyAdjustment.buildFromCpJson(getJsonObject(), LoyaltyAdjustment.class, mLoyaltyAdjustment);
    }

    // Getters

    public LoyaltyAdjustment getLoyaltyAdjustment() {
        return mLoyaltyAdjustment;
    }

    public void setLoyaltyAdjustment(LoyaltyAdjustment loyaltyAdjustment) {
        mLoyaltyAdjustment = loyaltyAdjustment;
        if (mLoyaltyAdjustment != null) {
            // The payload is built from the adjustment when it is set. A null adjustment leaves
            // the previous payload in place.
            setJsonObject(mLoyaltyAdjustment.buildToCpJson());
        }
    }

    @Override
    protected void setHandle(@NonNull String handle) {
        super.setHandle(handle);
    }

    // Answer
    @Override
    public CommerceTrigger generateResponse() {
        return null;
    }

    @Override
    public String getName() {
        return NAME;
    }
}
