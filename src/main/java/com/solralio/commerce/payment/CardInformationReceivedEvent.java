/*
 * Carries card information for a transaction event across Binder as a Parcelable, adding a
 * CardInformation payload to the TransactionEvent fields. Events are built directly, with the
 * event type checked against the two allowed values, or from a Parcel, where the payload is read
 * after the superclass fields in the order writeToParcel wrote them.
 */
package com.solralio.commerce.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.solralio.commerce.entities.CardInformation;
import com.solralio.utilities.BaseParcel;

public class CardInformationReceivedEvent extends TransactionEvent {

    private static final String TAG = "CardInformationReceivedEvent";

    public static final int SUCCESS = 0;
    public static final int REMOVE_CARD = 1;
    public static final int CARD_REMOVED = 2;

    public static final int TIMEOUT_NO_CARD_DETECTED = -1;
    public static final int PLEASE_TRY_AGAIN = -2;
    public static final int USE_CHIP_INSTEAD = -3;
    public static final int USE_MSR_INSTEAD = -4;

    @Deprecated
    public static final String TYPE = "TOKEN_QUERY_EVENT";

    public static final String TYPE_TOKEN_QUERY = "TOKEN_QUERY_EVENT";
    public static final String TYPE_CARD_DATA = "CARD_DATA_EVENT";


    /**
     * Uses the deprecated TYPE, which holds the same text as TYPE_TOKEN_QUERY, and skips the type
     * check.
     */
    public CardInformationReceivedEvent(String token, int status, String errorMessage, CardInformation cardInformation) {
        super(token, status, TYPE, errorMessage);
        mCardInformation = cardInformation;
    }

    public CardInformationReceivedEvent(String token, int status, String eventType, String errorMessage, CardInformation cardInformation) {
        super(token, status, eventType, errorMessage);
        // Runs after super so it tests the type the base event stored; any value other than the
        // two TYPE_ constants throws IllegalArgumentException.
        checkEventType();
        mCardInformation = cardInformation;
    }

    private void checkEventType() {
        if(!TYPE_TOKEN_QUERY.equals(getType())
                && !TYPE_CARD_DATA.equals(getType())) {
            throw new IllegalArgumentException("wrong eventType parameter");
        }
    }

    private CardInformation mCardInformation;

    public CardInformation getCardInformation() {
        return mCardInformation;
    }

    public CardInformationReceivedEvent(Parcel in, int internalParcelVersion) {
        super(in, internalParcelVersion);

        // Must stay after the superclass read to match writeToParcel's order; a null payload
        // written there comes back as null.
        mCardInformation = in.readParcelable(CardInformation.class.getClassLoader());
    }

    @Override
    public void setParcelVersion(int internalParcelVersion) {
        super.setParcelVersion(internalParcelVersion);
        // Passes the version down so the payload uses the same parcel version as the event;
        // skipped when there is no card information.
        if (getCardInformation() != null)
            getCardInformation().setParcelVersion(internalParcelVersion);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeParcelable(mCardInformation, flags);
    }

    public static final Parcelable.Creator<CardInformationReceivedEvent> CREATOR = new BaseParcel.ParcelCreator<CardInformationReceivedEvent>();
}
