package com.solralio.commerce.payment;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solralio.commerce.entities.LoyaltyAdjustment;
import com.solralio.commerce.entities.LoyaltyIdentifier;
import com.solralio.commerce.entities.Offer;
import com.solralio.commerce.entities.Payment;
import com.solralio.commerce.entities.Transaction;
import com.solralio.utilities.BaseParcel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Event containing information about loyalty received for a transaction.
 */
public class LoyaltyReceivedEvent extends TransactionEvent {

    /**
     * Event type string passed to the superclass constructor; the response below is built with the
     * same value.
     */
    public static final String TYPE = "LOYALTY_RECEIVED_EVENT";
    public static final Parcelable.Creator<LoyaltyReceivedEvent> CREATOR =
            new BaseParcel.ParcelCreator<>();
    /**
     * Never null and final. The constructor copies the given array into it, and the parcel
     * constructor fills it in place through readTypedList.
     */
    private final ArrayList<LoyaltyAdjustment> mLoyaltyAdjustments = new ArrayList<>();
    private final Payment mPayment;

    @NonNull
    public LoyaltyAdjustment[] getLoyaltyAdjustments() {
        if (mLoyaltyAdjustments != null) {
            return mLoyaltyAdjustments.toArray(new LoyaltyAdjustment[mLoyaltyAdjustments.size()]);
        }
        return new LoyaltyAdjustment[0];
    }

    /**
     * Provides an {@link ArrayList} of all {@link Offer}s from each {@link LoyaltyAdjustment}.
     *
     * @return An {@link ArrayList} that may or may not be empty.
     */
    @NonNull
    public ArrayList<Offer> getLoyaltyOffersList() {
        // Offers are flattened in adjustment order. An adjustment whose offer list is null or
        // empty adds nothing, so the result may be empty but is never null.
        if (mLoyaltyAdjustments != null) {
            ArrayList<Offer> result = new ArrayList<>();
            for (LoyaltyAdjustment adjustment : mLoyaltyAdjustments) {
                ArrayList<Offer> current = adjustment.getLoyaltyOffersList();
                if (current != null && !current.isEmpty()) {
                    result.addAll(current);
                }
            }
            return result;
        } else {
            return new ArrayList<Offer>(0);
        }
    }

    @NonNull
    public Payment getPayment() {
        return mPayment;
    }

    @Override
    public LoyaltyReceivedEvent.Response generateResponse() {
        // The response holds this event's own Payment instance. Until updatePayment replaces it,
        // applyLoyaltyOffers also changes the requested amount seen through getPayment().
        LoyaltyReceivedEvent.Response response =
                new LoyaltyReceivedEvent.Response(getSessionId(), getInvoiceId(), getTransaction()
                        , getPayment());
        return response;
    }

    /**
     * A null adjustments array gives an empty list. The array's elements are copied into the list,
     * so later changes to the array do not reach the event.
     */
    LoyaltyReceivedEvent(@NonNull String sessionId, int version, @NonNull String
            transactionId, @Nullable LoyaltyAdjustment[] adjustments,
                         @NonNull Payment payment) {
        super(sessionId, version, TYPE, transactionId);
        if (adjustments != null) {
            mLoyaltyAdjustments.addAll(Arrays.asList(adjustments));
        }
        mLoyaltyAdjustments.trimToSize();
        this.mPayment = payment;
    }

    public LoyaltyReceivedEvent(Parcel in, int version) {
        super(in, version);
        // Read order must match writeToParcel: adjustments first, then the payment.
        in.readTypedList(mLoyaltyAdjustments, LoyaltyAdjustment.CREATOR);
        this.mPayment = in.readParcelable(Payment.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.mLoyaltyAdjustments);
        dest.writeParcelable(this.mPayment, flags);
    }

    @Override
    public void setParcelVersion(int parcelVersion) {
        super.setParcelVersion(parcelVersion);
        // Adjustments are written and read as part of this event, so they take the same parcel
        // version.
        safelySetParcelVersion(parcelVersion, mLoyaltyAdjustments);
    }

    /**
     * The response to the loyalty message.
     */
    public static class Response extends TransactionEvent.Response {

        private ArrayList<Offer> mResponseOffers;
        /**
         * Used to update the payment object with the balance amount when payment is sent with the
         * offer amount
         */
        private Payment mResponsePayment;

        public void setLoyaltyOffers(Offer[] loyaltyOffers) {
            // A null or empty array stores null. The ArrayList overload keeps an empty list as
            // empty, so getLoyaltyOffers can return null or a zero-length array depending on which
            // setter was used.
            if (loyaltyOffers != null && loyaltyOffers.length > 0) {
                mResponseOffers = new ArrayList<>(loyaltyOffers.length);
                mResponseOffers.addAll(Arrays.asList(loyaltyOffers));
            } else {
                mResponseOffers = null;
            }
        }

        /**
         * Set the collection of offers.
         *
         * @param loyaltyOffers May be {@code null}, empty, or contain items.
         */
        public void setLoyaltyOffers(ArrayList<Offer> loyaltyOffers) {
            mResponseOffers = loyaltyOffers;
        }

        /**
         * Attempts to calculate the resulting total and payment amount, based on the collection
         * of offers provide, and then sets that result for the transaction and payment objects.
         *
         * @param loyaltyOffers the offers to apply; when {@code null} or empty, no amounts change
         */
        public void applyLoyaltyOffers(ArrayList<Offer> loyaltyOffers) {
            // Offers are recorded even when empty or null, so the stored offers always reflect the
            // last call.
            setLoyaltyOffers(loyaltyOffers);

            if (loyaltyOffers == null || loyaltyOffers.isEmpty()) {
                return;
            }

            // Both the transaction and the response payment must be non-null once there is at
            // least one offer. Percentages are taken from these starting amounts, not from running
            // results, so they do not compound.
            BigDecimal total = getTransaction().getAmount();
            BigDecimal totalResult = getTransaction().getAmount();
            BigDecimal payment = getResponsePayment().getRequestedPaymentAmount();
            BigDecimal paymentResult = getResponsePayment().getRequestedPaymentAmount();

            // Each offer is added, never subtracted, so a discount must be negative to lower the
            // amounts. For example, a total of 10.00 with a discount of -2.00 gives 8.00.
            for (Offer o : loyaltyOffers) {

                BigDecimal offerImpactTotal;
                BigDecimal offerImpactPayment;

                // Only one field counts per offer, in this priority: fixed discount, then percent
                // discount, then amount. An offer with none of them leaves both amounts unchanged.
                if (o.getOfferDiscount() != null) {
                    offerImpactTotal = o.getOfferDiscount();
                    offerImpactPayment = o.getOfferDiscount();
                } else if (o.getOfferPercentDiscount() != null) {
                    // The percent is used as a plain multiplier. A total of 10.00 and a percent of
                    // -0.10 add -1.000, giving 9.000; the scale grows with each multiply.
                    offerImpactTotal = total.multiply(o.getOfferPercentDiscount());
                    offerImpactPayment = payment.multiply(o.getOfferPercentDiscount());
                } else { // amount
                    offerImpactTotal = o.getAmount();
                    offerImpactPayment = o.getAmount();
                }

                if (offerImpactTotal != null) {
                    totalResult = totalResult.add(offerImpactTotal);
                }
                if (offerImpactPayment != null) {
                    paymentResult = paymentResult.add(offerImpactPayment);
                }
            }
            getTransaction().setAmount(totalResult);
            getResponsePayment().setRequestedPaymentAmount(paymentResult);
        }

        /**
         * @return An array of {@link Offer} that may be null or have a length of zero or greater.
         */
        @Nullable
        public Offer[] getLoyaltyOffers() {
            if (mResponseOffers != null) {
                // Returns a copy. A stored empty list gives a zero-length array, not null.
                return mResponseOffers.toArray(new Offer[mResponseOffers.size()]);
            }
            return null;
        }

        /**
         * Get the collection of loyalty offers.
         *
         * @return A collection that may or may not be {@code null}, and may or may not be empty.
         * And may include item(s).
         * */
        @Nullable
        public ArrayList<Offer> getLoyaltyOffersList(){
            return mResponseOffers;
        }

        /**
         * Sets the customer email and phone number of the transaction from the given identifier.
         *
         * @param loyaltyIdentifier the identifier to use; ignored when {@code null}
         */
        public void selectLoyaltyIdentifier(LoyaltyIdentifier loyaltyIdentifier) {
            final Transaction transaction = getTransaction();
            // Both fields are overwritten, including with null values from the identifier. Nothing
            // happens without a transaction.
            if (transaction != null && loyaltyIdentifier != null) {
                transaction.setCustomerEmail(loyaltyIdentifier.getCustomerEmail());
                transaction.setCustomerPhoneNumber(loyaltyIdentifier.getCustomerPhoneNumber());
            }
        }

        /**
         * @return The response payment object used when updating the amount
         */
        public Payment getResponsePayment() {
            return mResponsePayment;
        }

        /**
         * Replace the response payment.
         *
         * @param payment the new response payment
         */
        public void updatePayment(Payment payment) {
            mResponsePayment = payment;
        }

        private Response(String sessionId, String transactionId, Transaction transaction,
                         Payment payment) {
            super(sessionId, LoyaltyReceivedEvent.TYPE, transactionId,
                    transaction);
            mResponsePayment = payment;
        }

        public Response(Parcel in, int version) {
            super(in, version);
            mResponseOffers = new ArrayList<>();
            // Offers written as a null list come back as an empty list here, not as null.
            in.readTypedList(mResponseOffers, Offer.CREATOR);
            mResponsePayment = in.readParcelable(Payment.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeTypedList(mResponseOffers);
            dest.writeParcelable(mResponsePayment, flags);
        }
    }
}
