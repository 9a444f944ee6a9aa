package com.solralio.commerce.payment;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.solralio.commerce.entities.Transaction;
import com.solralio.utilities.BaseParcel;

import java.util.HashMap;

/**
 * Response to an online authorization, carrying its result flag and EMV tag values.
 */
public class OnlineAuthorizationResponse extends TransactionEvent.Response {
    
    public static final Parcelable.Creator<OnlineAuthorizationResponse> CREATOR = new BaseParcel.ParcelCreator<>();

    private boolean mOnlineResult;
    /**
     * Keys are tag names as upper-case hex strings such as "8A"; a lower-case key is a separate
     * entry.
     */
    private HashMap<String,String> mEmvTags;

    OnlineAuthorizationResponse(String sessionId, String eventType, String invoiceId
            , Transaction transaction) {
        super(sessionId, eventType, invoiceId, transaction);
        // Starts empty, so each tag getter returns null until its setter is called.
        mEmvTags = new HashMap<>();
    }

    /**
     * Get the online processing result.
     *
     * @return The online processing result.
     */
    public boolean getOnlineResult() {
        return mOnlineResult;
    }

    /**
     * Set the online processing result.
     *
     * @param result The online processing result.
     */
    public void setOnlineResult(boolean result) {
        mOnlineResult = result;
    }

    /**
     * Get the Authorization Code (EMV tag 89)
     *
     * @return The Authorization Code
     */
    public String getAuthorizationCode() {
        return mEmvTags.get("89");
    }

    /**
     * Set the Authorization Code (EMV tag 89)
     * @param value The Authorization Code
     */
    public void setAuthorizationCode(String value) {
        mEmvTags.put("89", value);
    }

    /**
     * Get the Authorization Response Code (EMV tag 8A)
     * @return The Authorization Response Code
     */
    public String getAuthorizationResponseCode() {
        return mEmvTags.get("8A");
    }

    /**
     * Set the Authorization Response Code (EMV tag 8A)
     * @param value the Authorization Response Code
     */
    public void setAuthorizationResponseCode(String value) {
        mEmvTags.put("8A", value);
    }

    /**
     * Get the Issuer Authentication Data (EMV tag 91)
     * @return the Issuer Authentication Data
     */
    public String getIssuerAuthenticationData() {
        return mEmvTags.get("91");
    }

    /**
     * Set the Issuer Authentication Data (EMV tag 91)
     * @param value The Issuer Authentication Data
     */
    public void setIssuerAuthenticationData(String value) {
        mEmvTags.put("91", value);
    }

    /**
     * Get the EMV tags of this response.
     * @return The map of EMV tags
     */
    public HashMap<String,String> getEmvTags() {
        // Returns the live map; changes to it change this response and what gets parcelled.
        return mEmvTags;
    }

    public OnlineAuthorizationResponse(Parcel in, int version){
        super(in, version);
        // Order must match writeToParcel: the result byte, then the bundle holding the tag map.
        this.mOnlineResult = in.readByte() != 0;
        Bundle bundle = in.readBundle();
        // Unchecked cast. The map is written as a Serializable under this key by writeToParcel.
        mEmvTags = (HashMap<String, String>) bundle.getSerializable("mEmvTags");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags){
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (mOnlineResult ? 1 : 0));
        Bundle bundle = new Bundle();
        bundle.putSerializable("mEmvTags", mEmvTags);
        dest.writeBundle(bundle);
    }
}
