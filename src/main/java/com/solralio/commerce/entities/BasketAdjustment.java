/*
 * Carries a service's basket-adjustment answer: a flag plus lists of offers and donations, read
 * from and written to JSON under the same three keys. Callers build one with the setter and the
 * add methods, which append to the current lists. buildFromCpJson instead replaces both lists and
 * the flag.
 */
package com.solralio.commerce.entities;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solralio.utilities.CPBaseParcel;
import com.solralio.utilities.ConversionUtility;
import com.solralio.utilities.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to a basket adjustment request: the offers and donations the basket is to hold, and
 * whether the basket was adjusted at all.
 */
public class BasketAdjustment extends CPBaseParcel implements ICpToJson {
    private static final String TAG = BasketAdjustment.class.getSimpleName();

    private boolean mBasketAdjusted;
    private ArrayList<Offer> mOffers = new ArrayList<>();
    private ArrayList<Donation> mDonations = new ArrayList<>();

    public void setBasketAdjusted(boolean basketAdjusted) {
        mBasketAdjusted = basketAdjusted;
    }

    public void addOffers(List<Offer> offers) {
        // addAll appends without checking ids, so an offer added twice appears twice. A null list
        // throws NullPointerException.
        mOffers.addAll(offers);
    }

    public void addDonations(List<Donation> donations) {
        mDonations.addAll(donations);
    }

    @Override
    protected <CPEntityType extends CPBaseParcel> CPEntityType buildFromCpJson(
            @NonNull JSONObject source, @Nullable CPEntityType entity) {
        BasketAdjustment adjustment = (entity != null) ? (BasketAdjustment) entity : this;
        // An absent Basket_Adjusted key resets the flag to false instead of keeping the old value.
        adjustment.mBasketAdjusted = source.optBoolean("Basket_Adjusted", false);
        adjustment.mOffers = buildListFromCpJson(source, Offer.class, "Offers");
        adjustment.mDonations = buildListFromCpJson(source, Donation.class, "Donations");
        return (CPEntityType) adjustment;
    }

    @NonNull
    @Override
    public JSONObject buildToCpJson() {
        JSONObject json = new JSONObject();
        try {
            // The flag is always written, false included.
            json.put("Basket_Adjusted", mBasketAdjusted);
            json.put("Offers", ConversionUtility.buildListToCpJson(mOffers));
            json.put("Donations", ConversionUtility.buildListToCpJson(mDonations));
        } catch (JSONException e) {
            Log.w(TAG, "SDK Unable to put value into this object. " + e.getMessage());
        }
        return json;
    }
}
