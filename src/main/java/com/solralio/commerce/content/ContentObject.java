/*
 * Gives every content-provider entity a record id, taken from the cursor's RECORD_ID column when
 * the cursor has one and left null otherwise. Parcel construction goes straight to the base class.
 */
package com.solralio.commerce.content;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;

import com.solralio.utilities.BaseParcel;

/**
 * An entity read from the commerce content provider: one database record, known by its record id.
 */
public abstract class ContentObject extends BaseParcel {
    protected String recordId;

    public ContentObject(Parcel in, int parcelVersion) {
        super(in, parcelVersion);
    }

    public ContentObject(Context context, Cursor record) {
        int colIndex = record.getColumnIndex("RECORD_ID");
        if (colIndex >= 0) {
            recordId = record.getString(colIndex);
        }
    }
}
