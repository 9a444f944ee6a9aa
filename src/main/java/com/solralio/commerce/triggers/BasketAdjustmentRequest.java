/*
 * Requests a basket adjustment, where the basket hangs off the attached transaction. The getters
 * for loyalty id, merchandise, offers and donations read through it and return null when either
 * the transaction or the basket is missing. Parsing replaces the transaction's basket with one
 * built from the JSON, and getAsJsonString serializes that basket back. generateResponse builds a
 * default reply that echoes the basket's offers and donations and marks the basket as not
 * adjusted.
 */
package com.solralio.commerce.triggers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solralio.commerce.entities.Basket;
import com.solralio.commerce.entities.BasketAdjustment;
import com.solralio.commerce.entities.Donation;
import com.solralio.commerce.entities.Merchandise;
import com.solralio.commerce.entities.Offer;
import com.solralio.commerce.entities.Transaction;

import java.util.Arrays;

import org.json.JSONObject;

public class BasketAdjustmentRequest extends CommerceTrigger {

    public static final String NAME = "CP_SYSTEM_REQUESTS_BASKET_ADJUSTMENT";

    @Nullable
    private Basket getBasket() {
        Transaction tr = this.getTransaction();
        return tr != null ? tr.getBasket() : null;
    }

    @Nullable
    public String getLoyaltyId() {
        Basket basket = this.getBasket();
        return basket != null ? basket.getLoyaltyId() : null;
    }

    @Nullable
    public String getCurrency(){
        Transaction tr = this.getTransaction();
        return tr != null ? tr.getCurrency() : null;
    }

    @Nullable
    public Merchandise[] getMerchandises() {
        Basket basket = this.getBasket();
        return basket != null ? basket.getMerchandises() : null;
    }

    @Nullable
    public Offer[] getOffers() {
        Basket basket = this.getBasket();
        return basket != null ? basket.getOffers() : null;
    }
    @Nullable
    public Donation[] getDonations() {
        Basket basket = this.getBasket();
        return basket != null ? basket.getDonations() : null;
    }
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public CommerceTrigger generateResponse() {
        // The default answer changes nothing. Offers and donations are copied over as they are,
        // merchandise is left out, and setBasketAdjusted(false) records that no adjustment was
        // made.
        BasketAdjustment basketAdjustment = new BasketAdjustment();
        Basket basket = this.getBasket();
        if(basket!= null){
            basketAdjustment.addOffers(Arrays.asList(basket.getOffers()));
            basketAdjustment.addDonations(Arrays.asList(basket.getDonations()));
        }
        basketAdjustment.setBasketAdjusted(false);
        BasketAdjustmentResponse response = new BasketAdjustmentResponse();
        // The response takes this request's handle; setBasketAdjustment also builds the response's
        // JSON right away.
        response.setHandle(this.getHandle());
        response.setBasketAdjustment(basketAdjustment);
        return response;

    }

    @Override
    protected void populateMessageFromJson(@NonNull JSONObject root) {
        super.populateMessageFromJson(root);
        Transaction tr = this.getTransaction();
        if(tr != null) {
            // Passing null as the existing instance builds a fresh basket. Without an attached
            // transaction the parsed basket is not stored.
            tr.setBasket(Basket.buildFromCpJson(this.getJsonObject(),Basket.class,null));
        }
    }

    @Override
    protected void setHandle(@NonNull String handle) {
        super.setHandle(handle);
    }

    @Override
    protected String getAsJsonString() {
        Transaction tr = this.getTransaction();
        if(tr != null){
            Basket b = tr.getBasket();
            // With no transaction or basket, the JSON object is left as it was before the base
            // class serializes it.
            if(b != null) {
                this.setJsonObject(b.buildToCpJson());
            }
        }
        return super.getAsJsonString();
    }
}
