/*
 * Holds a basket's loyalty id and its merchandise, offer and donation lists, moving them by parcel
 * and to and from service JSON. Getters hand out new arrays, so callers can't add items to the
 * lists or drop items from them through the arrays, though the items themselves are shared. JSON
 * reading replaces all three lists at once but keeps the loyalty id when its key is absent.
 */
package com.solralio.commerce.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solralio.utilities.BaseParcel;
import com.solralio.utilities.CPBaseParcel;
import com.solralio.utilities.ConversionUtility;
import com.solralio.utilities.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The basket of a transaction: its merchandise, offers and donations, and the customer's loyalty
 * id.
 */
public class Basket extends CPBaseParcel implements ICpToJson {
    private static final String TAG = Basket.class.getSimpleName();

    public static final Parcelable.Creator<Basket> CREATOR =
            new BaseParcel.ParcelCreator<Basket>() {
                @Override
                public Basket createFromParcel(Parcel in) {
                    // The same creator pattern as the other entities: a Basket already returned by
                    // the base creator is used as is.
                    BaseParcel parcel = super.createFromParcel(in);
                    if (parcel instanceof Basket) {
                        return (Basket) parcel;
                    }
                    return new Basket(in, getRecommendedParcelVersion());
                }

                @Override
                public Basket[] newArray(int size) {
                    return new Basket[size];
                }
            };

    private String mLoyaltyId;
    /**
     * Starting the lists empty lets readTypedList fill them in place, and lets getters and
     * buildToCpJson run on a new basket.
     */
    private ArrayList<Merchandise> mMerchandises = new ArrayList<>();
    private ArrayList<Offer> mOffers = new ArrayList<>();
    private ArrayList<Donation> mDonations = new ArrayList<>();

    public Basket() {
    }

    public Basket(Parcel in, int parcelVersion) {
        super(in, parcelVersion);
        // The loyalty id comes first, then merchandises, offers and donations, matching
        // writeToParcel. Changing the order on one side only makes every later read wrong.
        mLoyaltyId = in.readString();
        in.readTypedList(mMerchandises, Merchandise.CREATOR);
        in.readTypedList(mOffers, Offer.CREATOR);
        in.readTypedList(mDonations, Donation.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(mLoyaltyId);
        out.writeTypedList(mMerchandises);
        out.writeTypedList(mOffers);
        out.writeTypedList(mDonations);
    }

    public String getLoyaltyId() {
        return mLoyaltyId;
    }

    public Merchandise[] getMerchandises() {
        return mMerchandises.toArray(new Merchandise[0]);
    }

    public Offer[] getOffers() {
        return mOffers.toArray(new Offer[0]);
    }

    public Donation[] getDonations() {
        return mDonations.toArray(new Donation[0]);
    }

    @Override
    protected <CPEntityType extends CPBaseParcel> CPEntityType buildFromCpJson(
            @NonNull JSONObject source, @Nullable CPEntityType entity) {
        Basket basket = (entity != null) ? (Basket) entity : this;
        String loyaltyId = source.optString("Loyalty_Id", null);
        if (loyaltyId != null) basket.mLoyaltyId = loyaltyId;
        // Each list is built anew from its key, so items held before and absent from the JSON are
        // dropped rather than merged.
        basket.mMerchandises = buildListFromCpJson(source, Merchandise.class, "Merchandises");
        basket.mOffers = buildListFromCpJson(source, Offer.class, "Offers");
        basket.mDonations = buildListFromCpJson(source, Donation.class, "Donations");
        return (CPEntityType) basket;
    }

    @NonNull
    @Override
    public JSONObject buildToCpJson() {
        JSONObject json = new JSONObject();
        try {
            // putOpt leaves Loyalty_Id out when it is null, so a basket without one has no such
            // key.
            json.putOpt("Loyalty_Id", mLoyaltyId);
            json.put("Merchandises", ConversionUtility.buildListToCpJson(mMerchandises));
            json.put("Offers", ConversionUtility.buildListToCpJson(mOffers));
            json.put("Donations", ConversionUtility.buildListToCpJson(mDonations));
        } catch (JSONException e) {
            // A failed put is only logged, so keys after the failing one are missing from the
            // result.
            Log.w(TAG, "SDK Unable to put value into this object. " + e.getMessage());
        }
        return json;
    }
}
