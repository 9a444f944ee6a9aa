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
 * Loyalty Adjustment class represents an adjustment to be applied to a Loyalty Account.
 */
public class LoyaltyAdjustment extends CPBaseParcel implements Parcelable, ICpToJson {
    private static final String TAG = "LoyaltyAdjustment";

    /**
     * The Publisher is the name of the publisher of the Loyalty Adjustment.
     */
    private String mPublisher;
    /**
     * The Publisher Id is a unique Id for the publisher of the Loyalty Adjustment.
     */
    private String mPublisherId;
    /**
     * The list of offers to be applied.
     */
    private ArrayList<Offer> mLoyaltyOffers;
    /**
     * The list of Loyalty Identifiers that can be used to tie the loyalty adjustments to a particular account.
     */
    private ArrayList<LoyaltyIdentifier> mLoyaltyIdentifiers;
    /**
     * The QR Code string.
     */
    private String mQrCodeString;
    /**
     * @return mPublisher
     */
    public String getPublisher() {
        return mPublisher;
    }
    /**
     * @param publisher value of publisher to be set
     */
    public void setPublisher(String publisher) {
        mPublisher = publisher;
    }
    /**
     * @return mPublisherId
     */
    public String getPublisherId() {
        return mPublisherId;
    }
    /**
     * @param publisherId value of publisherId to be set
     */
    public void setPublisherId(String publisherId) {
        mPublisherId = publisherId;
    }
    /**
     * @return offers
     */
    @Nullable
    public Offer[] getLoyaltyOffers() {
        // Both a null list and an empty list give null here, never a zero-length array. The
        // returned array is a new one, so writing into it leaves the list as it was.
        Offer[] offers  = null;
        if (mLoyaltyOffers != null && !mLoyaltyOffers.isEmpty()) {
            offers = mLoyaltyOffers.toArray(new Offer[mLoyaltyOffers.size()]);
        }
        return offers;
    }

    /**
     * @return value of mLoyaltyOffers field
     */
    @Nullable
    public ArrayList<Offer> getLoyaltyOffersList() {
        // This returns the list this object holds. Adding to it or removing from it changes this
        // adjustment, and so changes what gets parcelled and turned into JSON.
        return mLoyaltyOffers;
    }

    /**
     * @param offers the offer array to set
     */
    public void addLoyaltyOffers(ArrayList<Offer> offers) {
        // A null or empty argument does nothing. Elements are copied into this object's own list,
        // so the caller's list is not shared. Duplicates are kept.
        if (offers == null || offers.isEmpty()) {
            return;
        }
        if (mLoyaltyOffers == null) {
            mLoyaltyOffers = new ArrayList<Offer>(offers);
        } else {
            mLoyaltyOffers.addAll(offers);
        }
    }

    /**
     * @param offer offer to be added
     */
    public void addLoyaltyOffer(Offer offer) {
        if (offer == null) {
            return;
        }
        if (mLoyaltyOffers == null) {
            mLoyaltyOffers = new ArrayList<Offer>(1);
        }
        mLoyaltyOffers.add(offer);
    }

    /**
     * @param offer offer to be removed
     */
    public void removeLoyaltyOffer(Offer offer) {
        if ((mLoyaltyOffers == null) || (offer == null)) {
            return;
        }
        // This removes only the first element that equals the argument. Nothing happens if no
        // element matches.
        mLoyaltyOffers.remove(offer);
    }

    /**
     * @return array of LoyaltyIdentifier
     */
    @Nullable
    public LoyaltyIdentifier[] getLoyaltyIdentifiers() {
        LoyaltyIdentifier[] loyaltyIdentifiers  = null;
         if (mLoyaltyIdentifiers != null && !mLoyaltyIdentifiers.isEmpty()) {
             loyaltyIdentifiers = mLoyaltyIdentifiers.toArray(new LoyaltyIdentifier[mLoyaltyIdentifiers.size()]);
         }
        return loyaltyIdentifiers;
    }

    /**
     * @param loyaltyIdentifiers Identifiers for loyalty adjustment array
     */
    public void addLoyaltyIdentifiers(ArrayList<LoyaltyIdentifier> loyaltyIdentifiers) {
        if (loyaltyIdentifiers == null || loyaltyIdentifiers.isEmpty()) {
            return;
        }
        if (mLoyaltyIdentifiers == null) {
            mLoyaltyIdentifiers = new ArrayList<LoyaltyIdentifier>(loyaltyIdentifiers);
        } else {
            mLoyaltyIdentifiers.addAll(loyaltyIdentifiers);
        }
    }

    /**
     * @param loyaltyIdentifier Identifiers for loyalty adjustment
     */
    public void addLoyaltyIdentifier(LoyaltyIdentifier loyaltyIdentifier) {
        if (loyaltyIdentifier == null) {
            return;
        }
        if (mLoyaltyIdentifiers == null) {
            mLoyaltyIdentifiers = new ArrayList<LoyaltyIdentifier>(1);
        }
        mLoyaltyIdentifiers.add(loyaltyIdentifier);
    }

    /**
     * @param loyaltyIdentifier Identifiers for loyalty adjustment
     */
    public void removeLoyaltyIdentifier(LoyaltyIdentifier loyaltyIdentifier) {
        if ((mLoyaltyIdentifiers == null) || (loyaltyIdentifier == null)) {
            return;
        }
        mLoyaltyIdentifiers.remove(loyaltyIdentifier);
    }

    /**
     * @return mQrCodeString
     */
    public String getQrCodeString() {
        return mQrCodeString;
    }
    /**
     * @param qrCodeString value of QrCodeString to be set
     */
    public void setQrCodeString(String qrCodeString) {
        mQrCodeString = qrCodeString;
    }

    /**
     * Both lists start out non-null. The array getters still return null until an element is
     * added.
     */
    public LoyaltyAdjustment() {
        setupLists();
    }

    public LoyaltyAdjustment(Parcel p, int parcelVersion) {
        super(p, parcelVersion);
        // readTypedList fills a list that already exists, so the lists must be created before
        // these reads. The fields must be read in exactly the order writeToParcel writes them,
        // after the superclass state.
        setupLists();
        mPublisher = p.readString();
        mPublisherId = p.readString();
        p.readTypedList(mLoyaltyOffers, Offer.CREATOR);
        p.readTypedList(mLoyaltyIdentifiers, LoyaltyIdentifier.CREATOR);
        mQrCodeString = p.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must stay the same as in the Parcel constructor. Any change must be
        // made in both places, or every later field is read wrongly.
        super.writeToParcel(dest, flags);
        dest.writeString(mPublisher);
        dest.writeString(mPublisherId);
        dest.writeTypedList(mLoyaltyOffers);
        dest.writeTypedList(mLoyaltyIdentifiers);
        dest.writeString(mQrCodeString);
    }

    @Override
    public void setParcelVersion(int newVersion) {
        super.setParcelVersion(newVersion);
        // Nested offers and identifiers are given the same version, so the whole tree is written
        // in one format.
        safelySetParcelVersion(newVersion, mLoyaltyOffers);
        safelySetParcelVersion(newVersion, mLoyaltyIdentifiers);
    }

    /**
     * Converts this object into a CP JSON object.
     * @return the jsonObject built from this entity
     */
    @Override
    @NonNull
    public JSONObject buildToCpJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            // With org.json, putting a null value removes the key. A null field therefore leaves
            // its key out of the output instead of writing JSON null.
            jsonObject.put("Publisher", mPublisher);
            jsonObject.put("Publisher_Id", mPublisherId);
            jsonObject.put("Loyalty_Offers", ConversionUtility.buildListToCpJson(mLoyaltyOffers));
            jsonObject.put("Loyalty_Identifiers", ConversionUtility.buildListToCpJson(mLoyaltyIdentifiers));
            jsonObject.put("QR_Code_String", mQrCodeString);
        } catch (JSONException e) {
            // The method never throws. On a failure the caller gets the fields that were put
            // before the error.
            Log.w(TAG, "SDK Unable to put value into this object. "  + e.getMessage());
        }
        return jsonObject;
    }

    /**
     * Convert the json to Commerce entity.
     * @param json data
     * @param resEntity entity to be set
     * @param <CPEntityType> type of base class.
     * @return the entity after set with json data
     */
    @Override
    protected <CPEntityType extends CPBaseParcel> CPEntityType buildFromCpJson(@NonNull JSONObject json, @Nullable CPEntityType resEntity) {
        // A resEntity of another type is ignored, and the data goes into this object instead.
        LoyaltyAdjustment loyaltyAdjustment;
        if (resEntity != null && resEntity instanceof LoyaltyAdjustment) {
            loyaltyAdjustment = (LoyaltyAdjustment)resEntity;
        } else {
            loyaltyAdjustment = this;
        }

        // A missing key leaves the target's current value unchanged, so reading onto an existing
        // entity keeps the fields the JSON does not name.
        String jsonStr = json.optString("Publisher", null);
        if (jsonStr != null) {
            loyaltyAdjustment.setPublisher(jsonStr);
        }

        jsonStr = json.optString("Publisher_Id", null);
        if (jsonStr != null) {
            loyaltyAdjustment.setPublisherId(jsonStr);
        }

        // Parsed offers are appended to the target's current offers, not put in their place.
        // Reading the same JSON twice onto one entity doubles every offer, e.g. 2 offers become 4.
        ArrayList<Offer> offers = buildListFromCpJson(json, Offer.class, "Loyalty_Offers");
        if (offers != null) {
            for (Offer offer : offers) {
                loyaltyAdjustment.addLoyaltyOffer(offer);
            }
        }

        ArrayList<LoyaltyIdentifier> idEntityList = buildListFromCpJson(json, LoyaltyIdentifier.class, "Loyalty_Identifiers");
        if (idEntityList != null) {
            for (LoyaltyIdentifier idEntity : idEntityList) {
                loyaltyAdjustment.addLoyaltyIdentifier(idEntity);
            }
        }

        jsonStr = json.optString("QR_Code_String", null);
        if (jsonStr != null) {
            loyaltyAdjustment.setQrCodeString(jsonStr);
        }

        // The result is resEntity when it was a LoyaltyAdjustment, otherwise this. The cast is
        // unchecked, so a caller asking for an unrelated type only fails where the result is used.
        return  (CPEntityType)loyaltyAdjustment;
    }

    private void setupLists() {
        mLoyaltyOffers = new ArrayList<Offer>();
        mLoyaltyIdentifiers = new ArrayList<LoyaltyIdentifier>();
    }

    public static final Parcelable.Creator<LoyaltyAdjustment> CREATOR = new ParcelCreator<LoyaltyAdjustment>() {
        @Override
        public LoyaltyAdjustment createFromParcel(Parcel source) {
        	// An object from the base creator is used only when it is already a LoyaltyAdjustment.
        	// Otherwise the fields are read directly, using the recommended parcel version.
        	BaseParcel la = super.createFromParcel(source);
            if ((la != null) && (LoyaltyAdjustment.class.isInstance(la))) {
            	return (LoyaltyAdjustment) la;
            } else {
            	return new LoyaltyAdjustment(source, getRecommendedParcelVersion());
            }
        }

        @Override
        public LoyaltyAdjustment[] newArray(int size) {
            return new LoyaltyAdjustment[size];
        }
    };
}
