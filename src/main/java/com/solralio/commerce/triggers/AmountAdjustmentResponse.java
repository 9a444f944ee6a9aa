/*
 * Carries an amount adjustment in both directions. Parsing builds an AmountAdjustment from the
 * incoming JSON, while setAdjustment stores one and converts it at once into the JSON object the
 * base class holds. generateResponse returns null, so nothing follows this trigger.
 */
package com.solralio.commerce.triggers;

import android.support.annotation.NonNull;

import com.solralio.commerce.entities.AmountAdjustment;

import org.json.JSONObject;

public class AmountAdjustmentResponse extends CommerceTrigger {

    public static final String NAME = "CP_SYSTEM_RECEIVES_AMOUNT_ADJUSTMENT";

    private AmountAdjustment mAmountAdjustment;

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected void populateMessageFromJson(@NonNull JSONObject root) {
        super.populateMessageFromJson(root);
        // Passes null as the existing instance, so a newly built adjustment replaces the previous
        // one.
        this.mAmountAdjustment = AmountAdjustment.buildFromCpJson(this.getJsonObject(),AmountAdjustment.class,null);
    }

    public void setAdjustment(AmountAdjustment adjustment) {
        this.mAmountAdjustment = adjustment;
        if(mAmountAdjustment != null) {
            this.setJsonObject(mAmountAdjustment.buildToCpJson());
        }
    }

    public AmountAdjustment getAdjustment() {
        return mAmountAdjustment;
    }

    @Override
    public CommerceTrigger generateResponse() {
        return null;
    }

    @Override
    protected void setHandle(@NonNull String handle) {
        super.setHandle(handle);
    }
}
