package com.solralio.commerce.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.solralio.commerce.CommerceEvent;
import com.solralio.commerce.CommerceResponse;
import com.solralio.commerce.entities.Transaction;
import com.solralio.utilities.BaseParcel;

/**
 * DTO containing information about a transaction event.
 */
public class TransactionEvent extends CommerceEvent {

    /**
     * Event Type - TRANSACTION_ENDED -- device has ended a transaction.
     */
    public static final String TRANSACTION_ENDED = "TRANSACTION_ENDED";

    /**
     * Event Type - TRANSACTION_REQUEST -- device has received a transaction request.
     */
    public static final String TRANSACTION_REQUEST = "TRANSACTION_REQUEST";

    /**
     * Event Type - TRANSACTION_NOTIFICATION -- device has received a transaction notification.
     */
    public static final String TRANSACTION_NOTIFICATION = "TRANSACTION_NOTIFICATION";

    /**
     * Event Type - TRANSACTION_ERROR - error occurred during transaction.
     */
    public static final String TRANSACTION_ERROR = "TRANSACTION_ERROR";

    /**
     * Event Type - TRANSACTION_FAILED - device has failed transaction.
     */
    public static final String TRANSACTION_FAILED = "TRANSACTION_FAILED";

    /**
     * Event Type - TRANSACTION_STARTED - device has started a transaction.
     */
    public static final String TRANSACTION_STARTED = "TRANSACTION_STARTED";

    /**
     * Event Type - TRANSACTION_PAYMENT_STARTED - device has started a payment.
     */
    public static final String TRANSACTION_PAYMENT_STARTED = "TRANSACTION_PAYMENT_STARTED";

    /**
     * Event Type - TRANSACTION_PAYMENT_COMPLETED - device has completed a payment.
     */
    public static final String TRANSACTION_PAYMENT_COMPLETED = "TRANSACTION_PAYMENT_COMPLETED";

    /**
     * Event Type - TRANSACTION_PAYMENT_REQUIRES_ONLINE_AUTHORIZATION - a payment requires online
     * authorization.
     */
    public static final String TRANSACTION_PAYMENT_REQUIRES_ONLINE_AUTHORIZATION =
            "TRANSACTION_PAYMENT_REQUIRES_ONLINE_AUTHORIZATION";

    /**
     * Event Type - LOGIN_COMPLETED - a login has completed.
     */
    public static final String LOGIN_COMPLETED = "LOGIN_COMPLETED";

    /**
     * Event Type - LOGOUT_COMPLETED - a logout has completed.
     */
    public static final String LOGOUT_COMPLETED = "LOGOUT_COMPLETED";

    /**
     * Parcelable CREATOR for this object.<br><br>
     * For example, to get an object of this type from a {@link Parcel}:<br>
     * <pre>
     *     TransactionEvent foo = TransactionEvent.CREATOR.createFromParcel(parcel);
     * </pre>
     */
    public static final Parcelable.Creator<TransactionEvent> CREATOR =
            new BaseParcel.ParcelCreator<>();

    /**
     * Parcel layout for this event: base fields, then the transaction, then the invoice id. The
     * parcel constructor and writeToParcel must keep this order. Response uses the opposite order
     * for its two fields.
     */
    private String mInvoiceId;
    private Transaction mTransaction;

    /**
     * @return the invoiceId assigned to the transaction.
     */
    public String getInvoiceId() {
        return mInvoiceId;
    }

    /**
     * @return the {@link Transaction} object attached to this event.
     */
    public Transaction getTransaction() {
        return mTransaction;
    }

    /**
     * @return the type of this event.
     */
    @Override
    public String getType() {
        return super.getType();
    }

    /**
     * For the {@link #TRANSACTION_PAYMENT_REQUIRES_ONLINE_AUTHORIZATION} event creates an
     * {@link OnlineAuthorizationResponse} otherwise creates a {@link Response}.
     * @return the appropriate response object for the given event.
     */
    @Override
    public Response generateResponse() {
        // Only the online-authorization event gets a response that carries the event type. Every
        // other event type gets a plain Response whose event type is null.
        if (TRANSACTION_PAYMENT_REQUIRES_ONLINE_AUTHORIZATION.equals(getType())) {
            return new OnlineAuthorizationResponse(getSessionId(),
                    getType(),
                    getInvoiceId(),
                    getTransaction());
        } else {
            return new Response(getSessionId(),
                    null,
                    getInvoiceId(),
                    getTransaction());
        }
    }

    public static class Response extends CommerceEvent.Response  {

        /**
         * Parcelable CREATOR for this object.<br><br>
         * For example, to get an object of this type from a {@link Parcel}:<br>
         * <pre>
         *     TransactionEvent.Response foo = TransactionEvent.Response.CREATOR.createFromParcel(parcel);
         * </pre>
         */
        public static final Parcelable.Creator<TransactionEvent.Response> CREATOR =
                new BaseParcel.ParcelCreator<TransactionEvent.Response>() {
                    @Override
                    public Response createFromParcel(Parcel parcel) {
                        // Try the base creator first. If it yields nothing, read a
                        // TransactionEvent.Response straight from the parcel at the recommended
                        // parcel version.
                        CommerceResponse result = super.createFromParcel(parcel);
                        if (result != null && CommerceResponse.class.isInstance(result)) {
                            return (TransactionEvent.Response) result;
                        } else {
                            return new TransactionEvent.Response(parcel, getRecommendedParcelVersion());
                        }
                    }

                    @Override
                    public TransactionEvent.Response[] newArray(int size) {
                        return new TransactionEvent.Response[size];
                    }
                };

        private String mResponseInvoiceId;
        private Transaction mResponseTransaction;

        /**
         * @return the invoiceId this response is for.
         */
        public String getInvoiceId() {
            return mResponseInvoiceId;
        }

        /**
         * @return the transaction this response is for.
         */
        public Transaction getTransaction() {
            return mResponseTransaction;
        }

        /**
         * Specifies the {@link Transaction} object being returned with this response.
         * @param transaction the updated Transaction object.
         */
        public void updateTransaction(Transaction transaction) {
            this.mResponseTransaction = transaction;
        }

        /**
         * eventId may be null, as the four-argument constructor passes it.
         */
        protected Response(String sessionId,
                           String eventType,
                           String invoiceId,
                           Transaction transaction,
                           String eventId) {
            super(sessionId, eventType, eventId);
            mResponseInvoiceId = invoiceId;
            mResponseTransaction = transaction;
        }

        protected Response(String sessionId,
                           String eventType,
                           String invoiceId,
                           Transaction transaction) {
            this(sessionId, eventType, invoiceId, transaction, null);
        }

        /**
         * To create response object from a received {@link Parcel}.
         * @param in The {@link Parcel} to create the object from.
         * @param parcelVersion the parcel version to read.
         */
        public Response(Parcel in, int parcelVersion) {
            // Read order must mirror writeToParcel: base fields, then invoice id, then
            // transaction.
            super(in, parcelVersion);
            mResponseInvoiceId = in.readString();
            mResponseTransaction = in.readParcelable(Transaction.class.getClassLoader());
        }

        /**
         * Push the version down to the attached transaction, so it is written in the same parcel
         * version as this response.
         */
        @Override
        public void setParcelVersion(int parcelVersion) {
            super.setParcelVersion(parcelVersion);
            if (getTransaction() != null) {
                getTransaction().setParcelVersion(parcelVersion);
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(mResponseInvoiceId);
            dest.writeParcelable(mResponseTransaction, flags);
        }
    }

    /**
     * Result -1 with code "ERROR". The event carries no transaction or invoice id.
     */
    static TransactionEvent getGeneralErrorEvent(String sessionId, String message) {
        return new TransactionEvent(sessionId, -1, "ERROR", message);
    }

    /**
     * Result 0 with code "SUCCESS". The event carries no transaction or invoice id.
     */
    static TransactionEvent getGeneralSuccessEvent(String sessionId, String message) {
        return new TransactionEvent(sessionId, 0, "SUCCESS", message);
    }

    /**
     * Sets the {@link Transaction} object being returned with this event.
     * @param trans {@link Transaction} object with fields having being updated in the processing
     *              of the transaction.
     */
    void setTransaction(Transaction trans) {
        // The invoice id follows the transaction only when the transaction has one. A null
        // transaction, or one with a null invoice id, leaves any earlier invoice id in place.
        mTransaction = trans;
        if (mTransaction != null && mTransaction.getInvoiceId() != null) {
            setInvoiceId(mTransaction.getInvoiceId());
        }
    }

    /**
     * Sets the internal invoiceId for this event.
     * @param invoiceId the invoiceId for this transaction.
     */
    void setInvoiceId(String invoiceId) {
        mInvoiceId = invoiceId;
    }

    protected TransactionEvent(String sessionId,
                               int result,
                               String resultCode,
                               String resultMessage)
    {
        super(sessionId, result, resultCode, resultMessage);
    }

    /**
     * Read order must mirror writeToParcel: base fields, then transaction, then invoice id.
     */
    public TransactionEvent(Parcel in, int parcelVersion) {
        super(in, parcelVersion);
        mTransaction = in.readParcelable(Transaction.class.getClassLoader());
        mInvoiceId = in.readString();
    }

    /**
     * Keeps the nested transaction's parcel version in step with this event's.
     */
    @Override
    public void setParcelVersion(int parcelVersion) {
        super.setParcelVersion(parcelVersion);
        if (getTransaction() != null) {
            getTransaction().setParcelVersion(parcelVersion);
        }
    }

    /**
     * Overriding the inherited protected member here makes it callable from other classes in this
     * package, not only from subclasses.
     */
    @Override
    protected void setEventId(String eventId) {
        super.setEventId(eventId);
    }

    /**
     * Same as setEventId: the override gives package-level access to the inherited protected
     * getter.
     */
    @Override
    protected String getEventId() {
        return super.getEventId();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(getTransaction(), flags);
        dest.writeString(mInvoiceId);
    }
}
