package com.solralio.commerce.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solralio.utilities.BaseParcel;
import com.solralio.utilities.CPBaseParcel;
import com.solralio.utilities.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class groups the loyalty program identifiers like Program Id, Customer telephone number, Customer Id which can be used to identify
 * the user.
 */
public class LoyaltyIdentifier extends CPBaseParcel implements Parcelable, ICpToJson {
    private static final String TAG = "LoyaltyIdentifier";


    /**
     * Program Identity: The Loyalty Program identifier to be used for determining which loyalty
     * program is to be used
     * {@Link #getProgramId()}
     */
    private String mProgramId;
    /**
     * Customer Loyalty Numbers: provides customer's unique loyalty account identifier, such as
     * loyalty numbers or loyalty card numbers
     * {@Link #getCustomerLoyaltyId()}
     */
    private String[] mCustomerLoyaltyId;
    /**
     * Customer Telephone Number.
     * {@Link #getCustomerPhoneNumber()}
     */
    private String mCustomerPhoneNumber;
    /**
     * Customer's name
     * {@Link #getCustomerName()}
     */
    private String mCustomerName;
    /**
     * Customer's Email Id.
     * {@Link #getCustomerEmail()}
     */
    private String mCustomerEmail;

    /**
     * The loyalty points balance of the customer's account.
     * {@Link #getLoyaltyPointsBalance()}
     */
    private String mLoyaltyPointsBalance;

    /**
     * The value received from loyalty card reader.
     * {@Link #getLoyaltyPayload()}
     */
    private String mLoyaltyPayload;
    /**
     * Consumer Id.
     * {@Link #getConsumerId()}
     */
    private String mConsumerId;
    /**
     * @return mProgramId
     */
    public String getProgramId() {
        return mProgramId;
    }
    /**
     * @param programId value of programId to be set
     */
    public void setProgramId(String programId) {
        this.mProgramId = programId;
    }
    /**
     * @return mCustomerLoyaltyId
     */
    public String[] getCustomerLoyaltyId() {
        // This returns the stored array itself, not a copy, and the setter keeps the caller's
        // array too. Changing its elements changes this identifier.
        return mCustomerLoyaltyId;
    }
    /**
     * @param customerLoyaltyId value of customerLoyaltyId to be set
     */
    public void setCustomerLoyaltyId(String[] customerLoyaltyId) {
        this.mCustomerLoyaltyId = customerLoyaltyId;
    }
    /**
     * @return mCustomerPhoneNumber
     */
    public String getCustomerPhoneNumber() { return mCustomerPhoneNumber; }
    /**
     * @param cutomerPhoneNumber value of customerPhoneNumber to be set
     */
    public void setCustomerPhoneNumber(String cutomerPhoneNumber) {
        this.mCustomerPhoneNumber = cutomerPhoneNumber;
    }
    /**
     * @return mCustomerName
     */
    public String getCustomerName() {
        return mCustomerName;
    }
    /**
     * @param customerName value of customerName to be set
     */
    public void setCustomerName(String customerName) {
        this.mCustomerName = customerName;
    }
    /**
     * @return mCustomerEmail
     */
    public String getCustomerEmail() {
        return mCustomerEmail;
    }
    /**
     * @param customerEmail value of customerEmail to be set
     */
    public void setCustomerEmail(String customerEmail) {
        this.mCustomerEmail = customerEmail;
    }
    /**
     * @return mLoyaltyPointsBalance
     */
    public String getLoyaltyPointsBalance() {
        return mLoyaltyPointsBalance;
    }
    /**
     * @param loyaltyPointsBalance value of loyaltyPointsBalance to be set
     */
    public void setLoyaltyPointsBalance(String loyaltyPointsBalance) {
        this.mLoyaltyPointsBalance = loyaltyPointsBalance;
    }
    /**
     * @return mLoyaltyPayload
     */
    public String getLoyaltyPayload() {
        return mLoyaltyPayload;
    }
    /**
     * @param mLoyaltyPayload value of mLoyaltyPayload to be set
     */
    public void setLoyaltyPayload(String mLoyaltyPayload) {
        this.mLoyaltyPayload = mLoyaltyPayload;
    }
    /**
     * @return mConsumerId
     */
    public String getConsumerId() {
        return mConsumerId;
    }
    /**
     * @param ConsumerId value of consumerId to be set
     */
    public void setConsumerId(String ConsumerId) {
        this.mConsumerId = ConsumerId;
    }
    /**
     * Every field starts out null, and every getter can return null until a value is set.
     */
    public LoyaltyIdentifier() {
        super();
    }

    /**
     * The reads must keep the order of writeToParcel, superclass state first. createStringArray
     * pairs with writeStringArray, and it gives null back when a null array was written.
     */
    public LoyaltyIdentifier(Parcel p, int parcelVersion) {
        super(p, parcelVersion);
        mProgramId = p.readString();
        mCustomerLoyaltyId = p.createStringArray();
        mCustomerPhoneNumber = p.readString();
        mCustomerName = p.readString();
        mCustomerEmail = p.readString();
        mLoyaltyPointsBalance = p.readString();
        mLoyaltyPayload = p.readString();
        mConsumerId = p.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mProgramId);
        // The order of these writes is the format read by the Parcel constructor. Adding, removing
        // or moving a field means changing both places together.
        dest.writeStringArray(mCustomerLoyaltyId);
        dest.writeString(mCustomerPhoneNumber);
        dest.writeString(mCustomerName);
        dest.writeString(mCustomerEmail);
        dest.writeString(mLoyaltyPointsBalance);
        dest.writeString(mLoyaltyPayload);
        dest.writeString(mConsumerId);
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
            jsonObject.put("Program_Id" , mProgramId);
            // A null array is put as null, which drops the key, so "Customer_Loyalty_Id" is left
            // out rather than written as an empty array.
            jsonObject.put("Customer_Loyalty_Id", mCustomerLoyaltyId != null ? new JSONArray(mCustomerLoyaltyId) : null);
            jsonObject.put("Customer_Phone_Number", mCustomerPhoneNumber);
            jsonObject.put("Customer_Name", mCustomerName);
            jsonObject.put("Customer_Email", mCustomerEmail);
            jsonObject.put("Loyalty_Points_Balance", mLoyaltyPointsBalance);
            jsonObject.put("Loyalty_Payload", mLoyaltyPayload);
            jsonObject.put("Consumer_Id", mConsumerId);
        } catch (JSONException e) {
            // Failures are only logged. The caller still gets an object holding the keys put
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
        LoyaltyIdentifier loyaltyIdentifier;
        // A resEntity of another type is ignored, and the data goes into this object instead.
        if (resEntity != null && resEntity instanceof LoyaltyIdentifier) {
            loyaltyIdentifier = (LoyaltyIdentifier)resEntity;
        } else {
            loyaltyIdentifier = this;
        }

        // An absent key leaves the field as it is, so JSON that names only some keys updates only
        // those fields.
        String jsonStr = json.optString("Program_Id", null);
        if (jsonStr != null) {
            loyaltyIdentifier.setProgramId(jsonStr);
        }

        // The key must be absent or not an array to skip this step. An empty array still replaces
        // the ids with a zero-length array.
        JSONArray array = json.optJSONArray("Customer_Loyalty_Id");
        if (array != null) {
            // The whole id array is replaced, never merged, unlike the offer and identifier lists
            // of LoyaltyAdjustment, which are appended to.
            String[] loyaltyIds = new String[array.length()];
            for (int i  =0; i < array.length(); i++) {
                // Elements that are not strings are stored in their string form, e.g. [123, "A7"]
                // becomes {"123", "A7"}.
                loyaltyIds[i] = array.optString(i);
            }
            loyaltyIdentifier.setCustomerLoyaltyId(loyaltyIds);
        }

        jsonStr = json.optString("Customer_Phone_Number", null);
        if (jsonStr != null) {
            loyaltyIdentifier.setCustomerPhoneNumber(jsonStr);
        }

        jsonStr = json.optString("Customer_Name", null);
        if (jsonStr != null) {
            loyaltyIdentifier.setCustomerName(jsonStr);
        }

        jsonStr = json.optString("Customer_Email", null);
        if (jsonStr != null) {
            loyaltyIdentifier.setCustomerEmail(jsonStr);
        }

        jsonStr = json.optString("Loyalty_Points_Balance", null);
        if (jsonStr != null) {
            loyaltyIdentifier.setLoyaltyPointsBalance(jsonStr);
        }
        jsonStr = json.optString("Loyalty_Payload", null);
        if (jsonStr != null) {
            loyaltyIdentifier.setLoyaltyPayload(jsonStr);
        }
        jsonStr = json.optString("Consumer_Id", null);
        if (jsonStr != null) {
            loyaltyIdentifier.setConsumerId(jsonStr);
        }

        // The result is resEntity when it was a LoyaltyIdentifier, otherwise this. The cast is
        // unchecked.
        return  (CPEntityType)loyaltyIdentifier;
    }

    public static final Parcelable.Creator<LoyaltyIdentifier> CREATOR = new ParcelCreator<LoyaltyIdentifier>() {
        @Override
        public LoyaltyIdentifier createFromParcel(Parcel source) {
        	// An object from the base creator is used only when it is already a LoyaltyIdentifier.
        	// Otherwise the fields are read directly, using the recommended parcel version.
        	BaseParcel item = super.createFromParcel(source);
            if ((item != null) && (LoyaltyIdentifier.class.isInstance(item))) {
            	return (LoyaltyIdentifier) item;
            } else {
            	return new LoyaltyIdentifier(source, getRecommendedParcelVersion());
            }
        }

        @Override
        public LoyaltyIdentifier[] newArray(int size) {
            return new LoyaltyIdentifier[size];
        }
    };
}
