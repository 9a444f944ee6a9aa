package com.solralio.peripherals;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A peripheral of the terminal, known by its number among those of its type.
 */
public abstract class Peripheral implements Parcelable {
    private final int mId;

    protected Peripheral(int id) {
        mId = id;
    }

    protected Peripheral(Parcel in) {
        mId = in.readInt();
    }

    public int getId() {
        return mId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
    }
}
