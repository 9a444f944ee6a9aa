package com.solralio.commerce.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.solralio.commerce.entities.Receipt;
import com.solralio.utilities.BaseParcel;

/**
 * Identifies the contact information as specified by the customer. Sending a
 * receipt over email requires an email address.
 */
public class ReceiptDeliveryMethodEvent extends TransactionEvent {
    public static final String TYPE = "RECEIPT_DELIVERY_METHOD_EVENT";

    public static final Parcelable.Creator<ReceiptDeliveryMethodEvent> CREATOR = new BaseParcel.ParcelCreator<>();
    /**
     * 2 is email and 3 is phone; only these carry a delivery value.
     */
    private final int mDeliveryMethod;
    private final String mDeliveryValue;

    /**
     * Provides an identifier for how the receipt should be delivered.
     *
     * @return The identifier of how the receipt should be delivered.
     */
    public int getDeliveryMethod() {
        return mDeliveryMethod;
    }

    /**
     * Retrieve the customer's phone number when the delivery method is 3 (phone).
     *
     * @return A <code>String</code> representing the customer's phone number;
     * <code>null</code> otherwise.
     */
    public String getCustomerPhoneNumber() {
        if (this.mDeliveryMethod == Receipt.DELIVERY_METHOD_SMS) {
            return mDeliveryValue;
        } else {
            return null;
        }
    }

    /**
     * Retrieve the customer's email address when the delivery method is 2 (email).
     *
     * @return A <code>String</code> representing the customer's email address;
     * <code>null</code> otherwise.
     */
    public String getCustomerEmail() {
        if (this.mDeliveryMethod == Receipt.DELIVERY_METHOD_EMAIL) {
            return mDeliveryValue;
        } else {
            return null;
        }
    }

    // Only the email (2) and phone (3) delivery methods carry a value.
    private boolean hasValueForType() {
        // Decides the parcel layout on both sides, so writing and reading must use the same rule.
        return mDeliveryMethod == Receipt.DELIVERY_METHOD_EMAIL
                || mDeliveryMethod == Receipt.DELIVERY_METHOD_SMS;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    protected ReceiptDeliveryMethodEvent(String sessionId, int version, String invoiceId,
                                         int deliveryMethod, String value){
        super(sessionId, version, TYPE, invoiceId);
        this.mDeliveryMethod = deliveryMethod;
        this.mDeliveryValue = value;
    }

    public ReceiptDeliveryMethodEvent(Parcel in, int version) {
        super(in, version);
        // Must be assigned before hasValueForType is called, since that check reads this field.
        this.mDeliveryMethod = in.readInt();
        if (hasValueForType()) {
            this.mDeliveryValue = in.readString();
        } else {
            // Values given with any other delivery method are not written, so they are null after
            // a parcel round trip.
            this.mDeliveryValue = null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mDeliveryMethod);
        // The string is written only for email or phone. The reader skips it for other methods, so
        // the byte layout matches.
        if (hasValueForType()) {
            dest.writeString(mDeliveryValue);
        }
    }
}
