/*
 * Holds a merchant or point-of-sale location built either from a database cursor row or from a
 * Parcel, exposing its record id, name and optional address. Both constructors fill the same three
 * fields. writeToParcel writes them after the base class data, in the order the Parcel constructor
 * reads them.
 */
package com.solralio.commerce.entities;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.solralio.commerce.content.ContentObject;
import com.solralio.utilities.BaseParcel;

/**
 * Merchant / POS location from database.
 */
public class Merchant extends ContentObject {

    /**
     * Column names looked up by name in the cursor row; the record id comes from a fixed RECORD_ID
     * column.
     */
    public static final String MERCHANT_NAME_COLUMN = "NAME";
    // Merchant Address is optional. Must be encoded in a String form.
    public static final String MERCHANT_ADDRESS_COLUMN = "ADDRESS";

    private String mMerchantName;
    private String mMerchantAddress;

    /**
     * Merchant ID
     */
    public String getMerchantId() {
        // The merchant id is the inherited recordId, which either constructor sets.
        return recordId;
    }

    public String getMerchantName() {
        return mMerchantName;
    }

    public String getMerchantAddress() {
        return mMerchantAddress;
    }

    //Parcelable
    public Merchant(Parcel in, int parcelVersion) {
        super(in, parcelVersion);
        // The read order must match writeToParcel: record id, then name, then address, all after
        // the base class data.
        recordId = in.readString();
        mMerchantName = in.readString();
        mMerchantAddress = in.readString();
    }

    public static final Parcelable.Creator<Merchant> CREATOR =
            new BaseParcel.ParcelCreator<Merchant>() {
                @Override
                public Merchant createFromParcel(Parcel in) {
                    // Falls back to this class's Parcel constructor at the recommended version
                    // when the base creator yields no Merchant.
                    BaseParcel parcel = super.createFromParcel(in);
                    if ((parcel == null) || !Merchant.class.isInstance(parcel))
                        return new Merchant(in, getRecommendedParcelVersion());
                    return (Merchant) parcel;
                }

                public Merchant[] newArray(int size) {
                    return new Merchant[size];
                }
            };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(recordId);
        out.writeString(mMerchantName);
        out.writeString(mMerchantAddress);
    }

    public Merchant(Context context, Cursor record) {
        super(context, record);
        int colIndex;
        // Each value is read from the cursor's current row, so the cursor must already be
        // positioned on the merchant's row.
        colIndex = record.getColumnIndex("RECORD_ID");
        recordId = record.getString(colIndex);
        colIndex = record.getColumnIndex(MERCHANT_NAME_COLUMN);
        mMerchantName = record.getString(colIndex);
        colIndex = record.getColumnIndex(MERCHANT_ADDRESS_COLUMN);
        mMerchantAddress = record.getString(colIndex);
    }
}
// end Merchant.java
