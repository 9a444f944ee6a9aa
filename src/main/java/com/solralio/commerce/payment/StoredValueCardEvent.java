package com.solralio.commerce.payment;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.Log;

import com.solralio.commerce.entities.Payment;
import com.solralio.commerce.entities.StoredValueCardInformation;
import com.solralio.utilities.BaseParcel;

import java.math.BigDecimal;

/**
 * Common functionality for the stored value card events.
 */
public class StoredValueCardEvent extends TransactionEvent {
    private static final String TAG = "StoredValueCardEvent";

    /**
     * One of these type strings is passed as the event type by the constructor.
     */
    public static final Parcelable.Creator<StoredValueCardEvent> CREATOR = new BaseParcel.ParcelCreator<>();
    public static final String STORED_VALUE_CARD_ACTIVATED = "STORED_VALUE_CARD_ACTIVATED";
    public static final String STORED_VALUE_CARD_UNLOADED = "STORED_VALUE_CARD_UNLOADED";
    public static final String STORED_VALUE_CARD_RELOADED = "STORED_VALUE_CARD_RELOADED";
    public static final String STORED_VALUE_CARD_BALANCE_RETRIEVED = "STORED_VALUE_CARD_BALANCE_RETRIEVED";
    public static final String STORED_VALUE_CARD_ACTIVATION_FAILED = "STORED_VALUE_CARD_ACTIVATION_FAILED";
    public static final String STORED_VALUE_CARD_UNLOAD_FAILED = "STORED_VALUE_CARD_UNLOAD_FAILED";
    public static final String STORED_VALUE_CARD_RELOAD_FAILED = "STORED_VALUE_CARD_RELOAD_FAILED";
    public static final String STORED_VALUE_CARD_BALANCE_RETRIEVAL_FAILED = "STORED_VALUE_CARD_BALANCE_RETRIEVAL_FAILED";
    private Payment mPayment;

    /**
     * Get the Payment from this Stored Value event.
     *
     * @return The {@link Payment} from this event, may be null
     */
    @Nullable
    public Payment getPayment() {
        return mPayment;
    }

    /**
     * Get the {@link StoredValueCardInformation} from this stored value event.
     * This is null when there is no payment or its card information is not stored value
     * card information.
     *
     * @return the {@link StoredValueCardInformation} from this event
     */
    @Nullable
    public StoredValueCardInformation getStoredValueCardInformation() {
        // isInstance is false for null, so card information of any other type also gives null.
        if (getPayment() != null && getPayment().getCardInformation() != null &&
                StoredValueCardInformation.class.isInstance(getPayment().getCardInformation())) {
            return (StoredValueCardInformation) getPayment().getCardInformation();
        } else {
            return null;
        }
    }

    /**
     * Get the available balance from the stored value event.
     * This is null when there is no payment or card information.
     *
     * @return the available balance as a {@link BigDecimal}
     */
    @Nullable
    public BigDecimal getAvailableBalance() {
        // Returns the balance for any card information type, not only stored value cards.
        if (getPayment() != null && getPayment().getCardInformation() != null) {
            return getPayment().getCardInformation().getAvailableBalance();
        } else {
            return null;
        }
    }

    /**
     * Get the CashBack amount from the event's {@link Payment} object.
     *
     * @return the amount as a {@link BigDecimal}
     */
    @Nullable
    public BigDecimal getCashbackAmount() {
        if (getPayment() != null) {
            return getPayment().getCashbackAmount();
        } else {
            return null;
        }
    }

    /**
     * Set the Payment from this Stored Value event
     *
     * @param payment The {@link Payment} from this event
     */
    protected void setPayment(Payment payment) {
        mPayment = payment;
    }

    /**
     * The payment may be null; every getter here checks for that.
     */
    protected StoredValueCardEvent(String sessionId, int version, String type, String invoiceId,
                                   Payment payment) {
        super(sessionId, version, type, invoiceId);
        this.mPayment = payment;
    }

    public StoredValueCardEvent(Parcel in, int version) {
        super(in, version);
        // Must stay after the superclass fields, matching the order in writeToParcel.
        mPayment = in.readParcelable(Payment.class.getClassLoader());
    }

    @Override
    public void setParcelVersion(int parcelVersion) {
        super.setParcelVersion(parcelVersion);
        // The payment is written inside this event, so it follows the event's parcel version.
        if (getPayment() != null) {
            getPayment().setParcelVersion(parcelVersion);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Log.d(TAG, "Writing to parcel");
        super.writeToParcel(dest, flags);
        // A null payment is written too and reads back as null.
        dest.writeParcelable(getPayment(), flags);
        Log.d(TAG, "Written to parcel");
    }
}
