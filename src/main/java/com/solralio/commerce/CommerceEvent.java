package com.solralio.commerce;

import android.os.Parcel;
import android.os.Parcelable;

import com.solralio.utilities.BaseParcel;

/**
 * The base event object for the Commerce application framework, detailing something that has happened in the system.
 */
public class CommerceEvent extends Status {

    /**
     * Status indicator for a session started event.
     */
    public static final String SESSION_STARTED = "SESSION_STARTED";

    /**
     * Status indicator for a session ended event.
     */
    public static final String SESSION_ENDED = "SESSION_ENDED";

    /**
     * Status indicator for a session resumed event.
     */
    public static final String SESSION_RESUMED = "SESSION_RESUMED";

    /**
     * Status indicator for a session closed event.  The session is closed.
     */
    public static final String SESSION_CLOSED = "SESSION_CLOSED";

    /**
     * Status indicator for a session error event.
     */
    public static final String SESSION_ERROR = "SESSION_ERROR";

    /**
     * Status indicator for a failed session start event.
     */
    @Deprecated
    public static final String SESSION_START_FAILED = "SESSION_START_FAILED";

    /**
     * Status indicator for a failed session end event.
     */
    @Deprecated
    public static final String SESSION_END_FAILED = "SESSION_END_FAILED";

    /**
     * Status indicator for a failed session resume event.
     */
    @Deprecated
    public static final String SESSION_RESUME_FAILED = "SESSION_RESUME_FAILED";

    private static final String TAG = CommerceEvent.class.getSimpleName();

    /**
     * Creator object for parcelling and unparcelling {@link Parcelable} objects.
     */
    public static final Parcelable.Creator<CommerceEvent> CREATOR = new BaseParcel.ParcelCreator<CommerceEvent>() {
        @Override
        public CommerceEvent[] newArray(int size) {
            return new CommerceEvent[size];
        }

        @Override
        public CommerceEvent createFromParcel(Parcel in) {
            // Use the object built by the base creator if it already is an event.
            Status status = (Status) super.createFromParcel(in);
            if (status instanceof CommerceEvent) {
                return (CommerceEvent) status;
            }
            // Reached when the base creator built a plain Status or returned null. The event is
            // then read from the parcel using getRecommendedParcelVersion().
            return new CommerceEvent(in, getRecommendedParcelVersion());
        }
    };

    private String mEventId;

    /**
     * {@inheritDoc}
     */
    @Override
    public String getType() {
        return super.getType();
    }

    /**
     * Generates a response to this event.
     *
     * @return the response for this event's session and type
     */
    public Response generateResponse() {
        // The response keeps this event's session id and type and carries no data.
        return new Response(getSessionId(), getType());
    }

    /**
     * Package protected constructor
     */
    CommerceEvent() {
    }

    /**
     * Creates an event with the given values.
     */
    protected CommerceEvent(String sessionId, int status, String message, String type) {
        super(sessionId, status, message, type);
    }

    protected String getEventId() {
        return mEventId;
    }

    protected void setEventId(String mEventId) {
        this.mEventId = mEventId;
    }

    /**
     * Reads a commerce event from a parcel.
     *
     * @param in            the parcel to read from
     * @param parcelVersion the version of the parcel data
     */
    public CommerceEvent(Parcel in, int parcelVersion) {
        super(in, parcelVersion);
        // The event id exists only in parcel version 9 and later, and older data leaves it null.
        // This gate must match writeToParcel, or every later field is read from the wrong place.
        if (parcelVersion >= 9) {
            mEventId = in.readString();
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Same version gate as the reading constructor. Keep the two in step.
        if (getParcelVersion() >= 9) {
            dest.writeString(mEventId);
        }
    }

    /**
     * A {@link android.os.Parcelable} representation of a response to a {@link CommerceEvent}.
     *
     * @see com.solralio.utilities.BaseParcel
     * @see Parcelable
     */
    public static class Response extends CommerceResponse {

        /**
         * Creator object for parcelling and unparcelling {@link Parcelable} objects.
         *
         * @see Parcelable#CREATOR
         */
        public static final Parcelable.Creator<Response> CREATOR = new BaseParcel.ParcelCreator<>();

        /**
         * Creates a response to a {@link CommerceEvent}.
         *
         * @param sessionId the session id
         * @param type      the type identifier
         */
        protected Response(String sessionId, String type) {
            // Creates a response with no data.
            this(sessionId, type, null);
        }

        /**
         * Creates a response to a {@link CommerceEvent}.
         *
         * @param sessionId the session id
         * @param type      the type identifier
         * @param data      the response data
         */
        protected Response(String sessionId, String type, String data) {
            super(sessionId, type, data);
        }

        /**
         * Creates a response object based on the previously packaged data in a parcel.
         *
         * @param in            the parcel containing packaged object data
         * @param parcelVersion the version of the packaged data
         * @see BaseParcel.ParcelCreator#createFromParcel(Parcel)
         */
        public Response(Parcel in, int parcelVersion) {
            super(in, parcelVersion);
        }
    }
}
