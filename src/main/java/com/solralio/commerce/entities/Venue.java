/*
 * Holds a merchant location's name and address on top of ContentObject, built either from a
 * database cursor row or from a parcel. Both parcel methods handle the superclass data first and
 * then the name and the address, so the order must match on both sides.
 */
package com.solralio.commerce.entities;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.solralio.commerce.content.ContentObject;
import com.solralio.utilities.BaseParcel;

/**
 * Represents information about location associated with Merchant
 */

public class Venue extends ContentObject{



    private String mVenueName;
    private String mVenueAddress;

    /**
     * These are the cursor column names the cursor constructor looks up, and a cursor passed in
     * must expose both.
     */
    public static final String VENUE_NAME_COLUMN = "NAME";
    public static final String VENUE_ADDRESES_COLUMN = "ADDRESS";

    /**
     * Uses the superclass-built instance when it is a Venue, and otherwise reads a new one from
     * the parcel at the recommended version.
     */
    public static final Parcelable.Creator<Venue> CREATOR = new ParcelCreator<Venue>()
    {
        @Override
        public Venue[] newArray(int size)
        {
            return new Venue[size];
        }

        @Override
        public Venue createFromParcel(Parcel in)
        {
            BaseParcel castedParcel = super.createFromParcel(in);
            if ((castedParcel == null) || !Venue.class.isInstance(castedParcel)) {
                return new Venue(in, getRecommendedParcelVersion());
            }
            return (Venue) castedParcel;
        }
    };


    /**
     * Returns the recordId field inherited from ContentObject.
     */
    public String getRecordId(){
     return this.recordId;
    }

    public String getmVenueName() {
        return mVenueName;
    }

    public String getmVenueAddress() {
        return mVenueAddress;
    }

    public Venue(Parcel in, int recommendedVersion) {
        super(in, recommendedVersion);
        this.mVenueName = in.readString();
        this.mVenueAddress = in.readString();
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        super.writeToParcel(out, flags);
        out.writeString(this.mVenueName);
        out.writeString(this.mVenueAddress);

    }


    public Venue(Context ctx, Cursor c) {
        super(ctx, c);
        // Values come from the cursor's current row, so the caller positions the cursor before
        // constructing.
        this.mVenueName = c.getString(c.getColumnIndex(VENUE_NAME_COLUMN));
        this.mVenueAddress = c.getString(c.getColumnIndex(VENUE_ADDRESES_COLUMN));
    }

}
