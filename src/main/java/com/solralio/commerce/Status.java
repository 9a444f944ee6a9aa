/*
 * Carries a commerce request's result between processes as a Parcelable. The parcel constructor
 * reads the BaseParcel header, then the session id, status, message and type in exactly the order
 * writeToParcel writes them, so the two methods must change together. CREATOR first lets the
 * ParcelCreator base build the object, and falls back to the version-aware constructor when that
 * does not yield a Status.
 */
package com.solralio.commerce;

import android.os.Parcel;
import android.os.Parcelable;

import com.solralio.utilities.BaseParcel;

/**
 * The outcome of a request to the commerce service: the session it belongs to, a status code
 * (0 = success, otherwise a failure code), a message and a type.
 */
public class Status extends BaseParcel implements Parcelable {

    public static final Parcelable.Creator<Status> CREATOR = new ParcelCreator<Status>() {
        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }

        @Override
        public Status createFromParcel(Parcel in) {
            // The base creator's result is reused only when it is already a Status; any other
            // object is discarded.
            BaseParcel result = super.createFromParcel(in);
            if (result instanceof Status) {
                return (Status) result;
            }
            // Falls back to the parcel constructor with the version the creator recommends.
            return new Status(in, getRecommendedParcelVersion());
        }
    };

    private String mSessionId;
    private int mStatus;
    private String mMessage;
    private String mType;

    /**
     * Leaves both strings and the type null and the status 0, which the class treats as success.
     */
    public Status() {
    }

    /**
     * This constructor is protected, so outside code builds a Status with the default constructor
     * and setters, which cover only status and message.
     */
    protected Status(String sessionId, int status, String message, String type) {
        mSessionId = sessionId;
        mStatus = status;
        mMessage = message;
        mType = type;
    }

    public Status(Parcel in, int parcelVersion) {
        super(in, parcelVersion);
        // Same order as writeToParcel.
        mSessionId = in.readString();
        mStatus = in.readInt();
        mMessage = in.readString();
        mType = in.readString();
    }

    public String getSessionId() {
        return mSessionId;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public String getType() {
        return mType;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The base header is written first so that the parcel constructor's super call can read it
        // before the fields.
        super.writeToParcel(out, flags);
        out.writeString(mSessionId);
        out.writeInt(mStatus);
        out.writeString(mMessage);
        out.writeString(mType);
    }
}
