/*
 * Wraps the basket-finalized system message. Parsing builds a Basket from the trigger payload and
 * attaches it to the transaction that CommerceTrigger builds from the Transaction_Context. The
 * getters read loyalty id, currency, merchandise, offers and donations back through that
 * transaction. Serializing goes the other way, turning the attached basket back into the payload
 * before the base class wraps it. Each getter returns null when the transaction or basket is
 * absent.
 */
package com.solralio.commerce.triggers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solralio.commerce.entities.Basket;
import com.solralio.commerce.entities.Donation;
import com.solralio.commerce.entities.Merchandise;
import com.solralio.commerce.entities.Offer;
import com.solralio.commerce.entities.Transaction;

import org.json.JSONObject;

public class BasketFinalizedNotification extends CommerceTrigger {

    public static final String NAME = MESSAGE_NAME_PREFIX + "NOTIFIES_BASKET_FINALIZED";
    public static final String RESP_NAME = CommerceTriggerResponse.MESSAGE_NAME_PREFIX + "BASKET_FINALIZED";

    @Override
    public CommerceTrigger generateResponse() {
        return new CommerceTriggerResponse(RESP_NAME);
    }

    @Override
    protected void setHandle(@NonNull String handle) {
        super.setHandle(handle);
    }

    /*
     ************************************************************************************************
     * Getters

     ************************************************************************************************
     */

    @Nullable
    private Basket getBasket() {
        Basket basket = null;
        Transaction transaction = getTransaction();
        if (transaction != null) {
            basket = transaction.getBasket();
        }
        return basket;
    }

    @Nullable
    public String getLoyaltyId() {
        String loyaltyId = null;
        Basket basket = getBasket();
        if (basket != null) {
            loyaltyId = basket.getLoyaltyId();
        }
        return loyaltyId;
    }

    @Nullable
    public String getCurrency() {
        String currency = null;
        Transaction transaction = getTransaction();
        if (transaction != null) {
            currency = transaction.getCurrency();
        }
        return currency;
    }

    @NonNull
    public Merchandise[] getMerchandises() {
        Merchandise merchandises[] = null;
        Basket basket = getBasket();
        if (basket != null) {
            merchandises = basket.getMerchandises();
        }
        return merchandises;
    }

    @Nullable
    public Offer[] getOffers() {
        Offer offers[] = null;
        Basket basket = getBasket();
        if (basket != null) {
            offers = basket.getOffers();
        }
        return offers;
    }

    @Nullable
    public Donation[] getDonations() {
        Donation donations[] = null;
        Basket basket = getBasket();
        if (basket != null) {
            donations = basket.getDonations();
        }
        return donations;
    }

    @Override
    protected void populateMessageFromJson(@NonNull JSONObject triggerJson) {
        super.populateMessageFromJson(triggerJson);
        Transaction transaction = getTransaction();
        if (transaction != null) {
            // Runs after super, so the transaction and payload are already set. The basket is
            // parsed from the payload with no existing instance to fill, and it is dropped if
            // there is no transaction.
            transaction.setBasket(Basket.buildFromCpJson(getJsonObject(), Basket.class, null));
        }
    }

    @Override
    protected String getAsJsonString() {
        Transaction transaction = getTransaction();
        if (transaction != null) {
            Basket basket = transaction.getBasket();
            if (basket != null) {
                // Replaces the payload with the basket's JSON. Without a basket, the payload set
                // by parsing or by setJsonObject is sent unchanged.
                setJsonObject(basket.buildToCpJson());
            }
        }
        return super.getAsJsonString();
    }

    @Override
    public String getName() {
        return NAME;
    }
}
