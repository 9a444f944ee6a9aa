package com.solralio.commerce.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solralio.utilities.BaseParcel;
import com.solralio.utilities.CPBaseParcel;
import com.solralio.utilities.ConversionUtility;
import com.solralio.utilities.Log;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an additional amount collected from the customer (for example, donation to a charity).
 *
 * Donation amount must be set in agreement with currency (currency is determined by ISO code
 * in ServiceRequest.SaleTotal entity)
 */
public class Donation extends BasketItem implements Parcelable, ICpToJson {
    /**
     * Parcels its amount and description itself only for versions below 12. From 12 on it adds
     * nothing after the base fields.
     */
    private static final String TAG = Donation.class.getSimpleName();

    /**
     * Retrieves donation amount.
     *
     * @return donation amount.
     * @deprecated BasketItem.getAmount() replaces this method.
     */
    @Deprecated
    public BigDecimal getDonationAmount() {
        return super.getAmount();
    }

    /**
     * Retrieves donation description.
     *
     * @return donation description.
     */
    @Override
    public String getDescription() {
        return super.getDescription();
    }

    /**
     * Sets donation amount.  Amount set should correspond to currency / sale total.
     *
     * @param donationAmount donation amount must be set in agreement with currency (currency is
     *                       determined by ISO code in SaleTotal entity).
     * @deprecated BasketItem.setAmount() replaces this method.
     */
    @Deprecated
    public void setDonationAmount(BigDecimal donationAmount) {
        super.setAmount(donationAmount);
    }

    /**
     * Sets donation description.
     *
     * @param description donation description.
     */
    @Override
    public void setDescription(String description) {
        super.setDescription(description);
    }

    /**
     * Create/update the donation using the input parameter for the attributes if this is the same Donation
     *
     * @param newDonation   new donation
     * @param overwrite     whether the original attributes should be overwritten, just
     *                      set the ones that are not set
     */
    @Override
    public void merge(BasketItem newDonation, boolean overwrite) {
        super.merge(newDonation, overwrite);

        // The amount is only taken from an item with the same basket item id, and only after the
        // base merge has run.
        if(getBasketItemId().equals(newDonation.getBasketItemId())){
            // BigDecimal.equals also compares scale. An amount equal in value to
            // DEFAULT_BIG_DECIMAL but with a different scale therefore counts as set.
            if(!newDonation.getAmount().equals(ConversionUtility.DEFAULT_BIG_DECIMAL) &&
                    (overwrite || getAmount().equals(ConversionUtility.DEFAULT_BIG_DECIMAL))) {
                setAmount(newDonation.getAmount());
            }
        }
    }


    /**
     * Create the donation entity
    */
    public Donation() {
        // Starts at the default amount so that merge treats the amount as unset.
        setAmount(ConversionUtility.DEFAULT_BIG_DECIMAL);
    }


    // ****************************************************
    // * Simple POJO Related Methods
    // ****************************************************
    /**
     * Used to SMARTy into an object, you can pass this constructor a parcel
     * and it will unpack it retaining the order in which each data element is
     * parceled. Don't muck with this.
     *
     * @param in     the parcel holding the parceled object (created elsewhere).
     * @param parcelVersion the version of the parcel being used
     */
    public Donation(Parcel in, int parcelVersion) {
        super(in, parcelVersion);
        // Must use the same version test as writeToParcel, or the amount and description are
        // misread.
        if (parcelVersion < 12) {
            setAmount(ConversionUtility.readBigDecimalFromParcel(in));
            setDescription(in.readString());
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        if (getParcelVersion() < 12) {
            ConversionUtility.writeBigDecimalToParcel(getAmount(), parcel);
            parcel.writeString(getDescription());
        }
    }

    public static final Creator<Donation> CREATOR =
            new BaseParcel.ParcelCreator<Donation>() {
                @Override
                public Donation createFromParcel(Parcel in) {
                    BaseParcel parcel = super.createFromParcel(in);
                    if (parcel != null && Donation.class.isInstance(parcel)) {
                        return (Donation) parcel;
                    } else {
                        return new Donation(in, getRecommendedParcelVersion());
                    }
                }

                @Override
                public Donation[] newArray(int size) {
                    return new Donation[size];
                }
            };

    @NonNull
    @Override
    public JSONObject buildToCpJson() {
        JSONObject object = new JSONObject();

        // A failing put is logged, and the partially filled object is still returned.
        try {
            object.put("Donation_Amount", ConversionUtility.convertToString(getAmount()));
            object.put("Description", getDescription());
        } catch (JSONException exception) {
            Log.w(TAG, "SDK Unable to put value into this object. " + exception.getMessage());
        }

        return object;
    }

    @Override
    protected<T extends CPBaseParcel> T buildFromCpJson(@NonNull JSONObject object, @Nullable T context) {
        Donation ret = (context != null) ? (Donation) context : this;

        // A missing key leaves the amount unchanged; a present one goes through
        // ConversionUtility.parseAmount.
        String Donation_Amount = object.optString("Donation_Amount", null);
        if (Donation_Amount != null) ret.setAmount(ConversionUtility.parseAmount(Donation_Amount));

        String Description = object.optString("Description", null);
        if (Description != null) ret.setDescription(Description);

        return (T) ret;
    }
}
