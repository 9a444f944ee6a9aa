/*
 * Carries the outcome of a basket adjustment. It parses a BasketAdjustment from incoming JSON or
 * accepts one through setBasketAdjustment, which rebuilds the JSON object at once.
 * generateResponse returns null, so nothing follows this trigger.
 */
package com.solralio.commerce.triggers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solralio.commerce.entities.BasketAdjustment;

import org.json.JSONObject;

public class BasketAdjustmentResponse extends CommerceTrigger {

    public static final String NAME = "CP_SYSTEM_RECEIVES_BASKET_ADJUSTMENT";


    private BasketAdjustment mBasketAdjustment;

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected void populateMessageFromJson(@NonNull JSONObject root) {
        super.populateMessageFromJson(root);
        this.mBasketAdjustment = BasketAdjustment.buildFromCpJson(this.getJsonObject(),BasketAdjustment.class,mBasketAdjustment);
    }

    public void setBasketAdjustment(@Nullable BasketAdjustment basketAdjustment) {
        this.mBasketAdjustment = basketAdjustment;
        // A null argument becomes an empty adjustment marked not adjusted, so the stored
        // adjustment is never null after this call.
        if(this.mBasketAdjustment == null) {
            this.mBasketAdjustment = new BasketAdjustment();
            this.mBasketAdjustment.setBasketAdjusted(false);
        }
        this.setJsonObject(this.mBasketAdjustment.buildToCpJson());
    }

    public BasketAdjustment getBasketAdjustment() {
        return mBasketAdjustment;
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
