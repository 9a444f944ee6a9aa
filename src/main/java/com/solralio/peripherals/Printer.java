package com.solralio.peripherals;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A printer the direct print service offers, known by its name.
 */
public class Printer implements Parcelable {
    public static final Parcelable.Creator<Printer> CREATOR = new Parcelable.Creator<Printer>() {
        @Override
        public Printer createFromParcel(Parcel in) {
            return new Printer(in.readString());
        }

        @Override
        public Printer[] newArray(int size) {
            return new Printer[size];
        }
    };

    private final String mName;

    public Printer(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
    }
}
