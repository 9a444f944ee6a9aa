package com.solralio.commerce.entities;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.solralio.utilities.BaseParcel;
import com.solralio.utilities.CPBaseParcel;
import com.solralio.utilities.ConversionUtility;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parcelable payment record. Fields are written and read in one fixed order after the CPBaseParcel
 * base data, and some fields exist only from certain parcel versions on. The Payment(Parcel, int)
 * constructor and writeToParcel must keep the same order and the same version gates, or every
 * later field is misread.
 */
public class Payment extends CPBaseParcel implements Parcelable {

    /**
     * The {@link android.os.Parcelable.Creator} object for the <code>Payment</code>
     * class.
     */
    public static final Creator<Payment> CREATOR = new BaseParcel.ParcelCreator<Payment>() {

        /**
         * Create a <code>Payment</code> object parcel from the supplied
         * <code>Parcel</code> object.
         *
         * If the base creator already produced a <code>Payment</code> instance,
         * that instance is returned; otherwise a new one is read from the parcel.
         *
         * @param source The <code>Parcel</code> object from which the <code>Payment</code>
         *               object be constructed.
         * @return The newly constructed <code>Payment</code> object.
         */
        @Override
        public Payment createFromParcel(final Parcel source) {

            // The base creator may already have built the full object from the parcel. Its result
            // is only used if it is really a Payment.
            final BaseParcel parcel = super.createFromParcel(source);

            // Otherwise the object is read here, with the creator's recommended parcel version
            // rather than a version taken from the data.
            return (((parcel != null) && (Payment.class.isInstance(parcel))) ? (Payment) parcel : new Payment(source, getRecommendedParcelVersion()));
        }

        /**
         * Create a new array of <code>Payment</code> objects.
         *
         * @param size The size of the array to be created.
         * @return The newly created array of <code>Payment</code> objects.
         */
        @Override
        public Payment[] newArray(final int size) {
            return (new Payment[size]);
        }
    };

    /**
     * The <b>Payment Type</b> enumerations and their descriptions.
     */
    public enum PaymentType {
        /**
         * Payment will be made with cash. This includes traveler's checks and
         * money orders.
         */
        CASH,
        /**
         * Payment will be made with a credit card.
         */
        CREDIT,
        /**
         * Payment will be made with a debit card.
         */
        DEBIT,
        /**
         * Payment will be made using stored value.
         */
        STORED_VALUE,
        /**
         * Payment will be made using EBT.
         */
        EBT,
        /**
         * Payment will be made with an Alternate payment method.
         */
        ALTERNATE,
        /**
         * Payment will be made by a Check
         */
        CHECK,
        /*
         * Payment will be made using a mobile wallet
         */
        MOBILE
    }

    /**
     * The <b>Authorization Method</b> enumerations and their descriptions.
     */
    public enum AuthorizationMethod {
        /**
         * Payment will be authorized with a PIN.
         */
        PIN,
        /**
         * Payment will be authorized with a signature.
         */
        SIGNATURE,
        /**
         * Payment will be authorized with an ID.
         */
        ID,
        /**
         * Payment will be authorized by some means other than any of the ones
         * in this enumeration.
         */
        OTHER,
        /**
         * No cardholder authentication was performed.
         */
        NONE;
    }

    /**
     * The <b>Authorization Result</b> enumerations and their descriptions.
     */
    public enum AuthorizationResult {
        /**
         * The payment was authorized online.
         */
        AUTHORIZED_ONLINE,
        /**
         * The payment was authorized offline.
         */
        AUTHORIZED_OFFLINE,
        /**
         * The payment was rejected online.
         */
        REJECTED_ONLINE,
        /**
         * The payment was rejected offline.
         */
        REJECTED_OFFLINE,
        /**
         * The user chose to cancel the payment.
         */
        USER_CANCELLED,
        /**
         * The decision-maker chose to cancel the payment.
         */
        CANCELLED_EXTERNALLY,
        /**
         * The payment was authorized externally.
         */
        AUTHORIZED_EXTERNALLY,
        /**
         * The agent verified cash presentation, without any 2-sided data exchange.
         */
        CASH_VERIFIED,
        /**
         * The payment has been voided.
         */
        VOIDED,
        /**
         * The void has been declined.
         */
        VOID_DECLINED,
        /**
         * The payment has been refunded.
         */
        REFUNDED,
        /**
         * The Refund has been declined.
         */
        REFUND_DECLINED,
        /**
         * The authorization status is still being determined.
         */
        IN_PROGRESS;
    }

    /**
     * Every field may be null except mReceipts, which both constructors create.
     */
    private String mPaymentId;
    private String mLocalPaymentId;
    private String mInvoice;
    private String mVenue;
    private String mLane;
    private String mCashierId;
    private PaymentType mPaymentType;
    private String mPaymentMethod;
    private AuthorizationMethod mAuthorizationMethod;
    private AuthorizationMethod[] mRequestedAuthorizationMethods;
    private AuthorizationResult mAuthResult;
    private String mAuthCode;
    private String mAuthResponseText;
    private CardInformation.PresentationMethod[] mRequestedCardPresentationMethods;
    private CardInformation mCardInformation;
    private String mAppSpecificData;
    private BigDecimal mRequestedPaymentAmount;
    private BigDecimal mPaymentAmount;
    private BigDecimal mGratuityAmount;
    private BigDecimal mTaxAmount;
    private BigDecimal mCashbackAmount;
    private String mRedeemedUnits;
    private HashMap<Integer, Receipt> mReceipts;
    private Bitmap mSignature;
    private String mTimestamp;
    private String mReferencePaymentId;
    private String mReferenceLocalPaymentId;

    /**
     * Set the Payment Device Identifier.
     *
     * @param paymentId The Payment Device Identifier.
     */
    public void setPaymentId(final String paymentId) {
        mPaymentId = paymentId;
    }

    /**
     * Get the Payment Device Identifier.
     *
     * @return The Payment Device Identifier.
     */
    public String getPaymentId() {
        return (mPaymentId);
    }

    /**
     * Set the Local Payment Identifier.
     *
     * @param localPaymentId The Local Payment Identifier.
     */
    public void setLocalPaymentId(final String localPaymentId) {
        mLocalPaymentId = localPaymentId;
    }

    /**
     * Get the Local Payment Identifier.
     *
     * @return The Local Payment Identifier.
     */
    public String getLocalPaymentId() {
        return (mLocalPaymentId);
    }

    /**
     * Get the reference Payment Device Identifier.
     *
     * @return The reference Payment Device Identifier.
     */
    public String getReferencePaymentId() {
        return mReferencePaymentId;
    }

    /**
     * Set the reference Payment Device Identifier.
     *
     * @param referencePaymentId The reference Payment Device Identifier.
     */
    public void setReferencePaymentId(final String referencePaymentId) {
        this.mReferencePaymentId = referencePaymentId;
    }

    /**
     * Get the reference Local Payment Identifier.
     *
     * @return The reference Local Payment Identifier.
     */
    public String getReferenceLocalPaymentId() {
        return mReferenceLocalPaymentId;
    }

    /**
     * Set the reference Local Payment Identifier.
     *
     * @param referenceLocalPaymentId The reference Local Payment Identifier.
     */
    public void setReferenceLocalPaymentId(final String referenceLocalPaymentId) {
        this.mReferenceLocalPaymentId = referenceLocalPaymentId;
    }

    /**
     * Get the Invoice Number.
     *
     * @return The invoice number or <code>null</code> if not set.
     */
    @Nullable
    public String getInvoice() {
        return (mInvoice);
    }

    /**
     * Set the Invoice Number.
     *
     * The value is only stored if no invoice number has been set yet; an
     * existing invoice number is never overridden.
     *
     * @param invoice The new Invoice Number.
     */
    public void setInvoice(final String invoice) {
        // Null and "" both count as unset, so an empty invoice can still be replaced. Once a
        // non-empty invoice is stored, this setter can neither change nor clear it.
        if (TextUtils.isEmpty(mInvoice)) {
            mInvoice = invoice;
        }
    }

    /**
     * Get the venue the device is associated with.
     *
     * @return The venue of the associated device.
     */
    public String getVenue() {
        return (mVenue);
    }

    /**
     * Get the lane the device is associated with.
     *
     * @return The lane of the associated device.
     */
    public String getLane() {
        return (mLane);
    }

    /**
     * Set the Cashier Identifier.
     *
     * @param cashierId The new Cashier Identifier.
     */
    public void setCashierId(final String cashierId) {
        mCashierId = cashierId;
    }

    /**
     * Get the Cashier Identifier.
     *
     * @return The Cashier Identifier.
     */
    public String getCashierId() {
        return (mCashierId);
    }

    /**
     * Set the {@link PaymentType} object that indicates the type of the payment.
     *
     * @param paymentType The <code>PaymentType</code> object to set or <code>null</code>
     *                    to indicate none selected.
     */
    public void setPaymentType(final PaymentType paymentType) {

        mPaymentType = paymentType;
    }

    /**
     * Get the {@link PaymentType} object that indicates the type of the payment.
     *
     * @return The <code>PaymentType</code> object set to this instance or <code>null</code>
     *         if none selected.
     */
    public PaymentType getPaymentType() {
        return (mPaymentType);
    }

    /**
     * Set the name of the payment method.
     *
     * Note: primarily to support <code>PaymentType</code>s
     * <code>ALTERNATE</code> and <code>CASH</code>.
     *
     * @param paymentMethod The name of the payment method or null.
     */
    public void setPaymentMethod(final String paymentMethod) {
        mPaymentMethod = paymentMethod;
    }

    /**
     * Get the name of the payment method.
     *
     * Note: primarily applicable to the following <code>PaymentType</code>
     * values: <code>ALTERNATE</code> and <code>CASH</code>.
     *
     * @return The name of the payment method or null.
     */
    public String getPaymentMethod() {
        return (mPaymentMethod);
    }

    /**
     * Set the {@link AuthorizationMethod} that was used when the
     * payment was authorized.
     *
     * @param authMethod The authorization method.
     */
    public void setAuthorizationMethod(final AuthorizationMethod authMethod) {
        mAuthorizationMethod = authMethod;
    }

    /**
     * Get the {@link AuthorizationMethod} that was used when the
     * payment was authorized.
     *
     * @return The {@link AuthorizationMethod} that was used when the
     *         payment was authorized.
     */
    public AuthorizationMethod getAuthorizationMethod() {
        return (mAuthorizationMethod);
    }

    /**
     * Set the result of the authorization.
     *
     * @param authResult The authorization result.
     */
    public void setAuthResult(final AuthorizationResult authResult) {
        mAuthResult = authResult;
    }

    /**
     * Get the result of the authorization.
     *
     * @return The authorization result.
     */
    public AuthorizationResult getAuthResult() {
        return (mAuthResult);
    }

    /**
     * Set the authorization code.
     *
     * @param authCode The authorization code.
     */
    public void setAuthCode(final String authCode) {
        mAuthCode = authCode;
    }

    /**
     * Get the authorization code.
     *
     * @return The authorization code.
     */
    public String getAuthCode() {
        return (mAuthCode);
    }

    /**
     * Set the authorization response text.
     *
     * @param authResponseText The authorization response text.
     */
    public void setAuthResponseText(final String authResponseText) {
        mAuthResponseText = authResponseText;
    }

    /**
     * Get the authorization response text.
     *
     * @return The authorization response text, or null if not available.
     */
    @Nullable
    public String getAuthResponseText() {
        return (mAuthResponseText);
    }

    /**
     * Set the requested card presentation methods.
     *
     * @param methods The array of requested <code>PresentationMethod</code>s.
     */
    public void setRequestedCardPresentationMethods(final CardInformation.PresentationMethod[] methods) {
        mRequestedCardPresentationMethods = methods;
    }

    /**
     * Get the requested card presentation methods.
     *
     * @return The array of requested <code>PresentationMethod</code>s.
     */
    public CardInformation.PresentationMethod[] getRequestedCardPresentationMethods() {
        return (mRequestedCardPresentationMethods);
    }

    /**
     * Set the {@link CardInformation} object.
     *
     * @param cardInformation The actual card information to set or null to
     *                        indicate no card is associated with the payment.
     */
    public void setCardInformation(final CardInformation cardInformation) {

        mCardInformation = cardInformation;
    }

    /**
     * Get the {@link CardInformation} object.
     *
     * @return The actual card information or null if none associated with
     *         the payment.
     */
    @Nullable
    public CardInformation getCardInformation() {
        return (mCardInformation);
    }

    /**
     * Get the the application specific data.
     *
     * @return The application specific data.
     */
    @Nullable
    public String getAppSpecificData() {
        return (mAppSpecificData);
    }

    /**
     * Set the the application specific data.
     *
     * @param appSpecificData The application specific data.
     */
    public void setAppSpecificData(final String appSpecificData) {
        mAppSpecificData = appSpecificData;
    }

    /**
     * Set the requested amount for the payment.
     *
     * This is the amount requested by the user. This may differ from the
     * actual payment amount.
     *
     * @param requestedPaymentAmount The <code>BigDecimal</code> requested
     *                               payment amount.
     */
    public void setRequestedPaymentAmount(final BigDecimal requestedPaymentAmount) {

        mRequestedPaymentAmount = requestedPaymentAmount;
    }

    /**
     * Get the requested amount for the payment.
     *
     * This is the amount requested by the user. This may differ from the
     * actual payment amount.
     *
     * @return The <code>BigDecimal</code> requested payment amount.
     */
    public BigDecimal getRequestedPaymentAmount() {

        return (mRequestedPaymentAmount);
    }

    /**
     * Set the actual amount of the payment.
     *
     * This is the amount that was/is authorized.
     *
     * @param paymentAmount The <code>BigDecimal</code> payment amount.
     */
    public void setPaymentAmount(final BigDecimal paymentAmount) {

        mPaymentAmount = paymentAmount;
    }

    /**
     * Get the actual amount of the payment.
     *
     * This is the amount that was authorized.
     *
     * @return The <code>BigDecimal</code> payment amount.
     */
    public BigDecimal getPaymentAmount() {

        return (mPaymentAmount);
    }

    /**
     * Set the gratuity amount if available, otherwise <i>null</i>.
     *
     * @param amount    The amount, or <i>null</i>.
     */
    public void setGratuityAmount(final BigDecimal amount) {
        mGratuityAmount = amount;
    }

    /**
     * Get the gratuity amount, or <i>null</i> if the amount was not set
     * or does not apply.
     *
     * @return The gratuity amount, or <i>null</i> if not set/applicable.
     */
    public BigDecimal getGratuityAmount() {

        return (mGratuityAmount);
    }

    /**
     * Set the tax amount, if available. This may be <i>null</i>, which
     * indicates tax was not set.
     *
     * @param amount    The amount, or <i>null</i>.
     */
    public void setTaxAmount(final BigDecimal amount) {
        mTaxAmount = amount;
    }

    /**
     * Get the tax amount, if available.
     *
     * @return The tax amount, or <i>null</i> if not set/available/applicable.
     */
    public BigDecimal getTaxAmount() {
        return (mTaxAmount);
    }

    /**
     * Set the cashback amount, if applicable.
     *
     * @param amount    The amount.
     */
    public void setCashbackAmount(@NonNull final BigDecimal amount) {
        // The setter asks for non-null, but the getter still returns null until this is called.
        // setRequestedAmountTotals never touches this field.
        mCashbackAmount = amount;
    }

    /**
     * Get the cashback amount, if available.
     *
     * @return The cashback amount, or <i>null</i> if not set/available/applicable.
     */
    public BigDecimal getCashbackAmount() {
        return (mCashbackAmount);
    }

    /**
     * Convenience method that will parse the passed in {@link AmountTotals} object
     * and call the appropriate setters.
     * @param totals the totals to set. If an <code>unset</code> totals object
     *               or a null totals object is provided, the requested amount,
     *               tax, and gratuity amounts will be set to null.
     */
    public void setRequestedAmountTotals(@Nullable final AmountTotals totals) {
        // A null or unset totals object clears all three requested fields together. The actual
        // payment amount and cashback are left as they are.
        if (totals != null && !totals.isUnset() ) {
            setRequestedPaymentAmount(totals.getRunningTotal());
            setTaxAmount(totals.getRunningTax());
            setGratuityAmount(totals.getRunningGratuity());
        } else {
            setRequestedPaymentAmount(null);
            setTaxAmount(null);
            setGratuityAmount(null);
        }
    }

    /**
     * Convenience method that will gather the requested total amounts and provide
     * an {@link AmountTotals} object.
     * @return an {@link AmountTotals} object with the requested running total, tax,
     * and gratuity. There will be no subtotal provided.
     */
    public AmountTotals getRequestedAmountTotals() {
        AmountTotals totals = new AmountTotals();

        // The first argument is null, so the result never carries a subtotal even if one was given
        // to setRequestedAmountTotals. Any of the other three may also be null.
        totals.setAmounts(null, getTaxAmount(), getGratuityAmount(), getRequestedPaymentAmount());

        return totals;
    }

    /**
     * Set the units of redeemed currency amount (such as Stored Value)
     *
     * @param redeemedUnits String value representing units redeemed.
     */
    public void setRedeemedUnits(@NonNull final String redeemedUnits) {
        mRedeemedUnits = redeemedUnits;
    }

    /**
     * Get the units of redeemed currency amount.
     *
     * @return String holding identifier for units redeemed, if applicable. Else <i>null</i>.
     */
    @Nullable
    public String getRedeemedUnits() {
        return (mRedeemedUnits);
    }

    /**
     * Get the {@link Receipt} object for the payment. A receipt of type 0 is
     * preferred, then one of type 1, otherwise any available receipt.
     *
     * @return The {@link Receipt} object for the payment, or null if none.
     */
    @Nullable
    public Receipt getReceipt() {
        // If there are no receipts, return null
        if (mReceipts.size() > 0) {
            // Prefer the receipt of type 0
            if (mReceipts.containsKey(0)) {
                // Key 0 takes priority over key 1, whatever order the receipts were added in.
                return (mReceipts.get(0));
            }
            // Then the receipt of type 1
            else if (mReceipts.containsKey(1)) {
                return (mReceipts.get(1));
            }
            // Otherwise return any available receipt
            else {
                // With neither key 0 nor 1 present, HashMap iteration order decides. For example,
                // with receipts keyed 2 and 3, which one comes back depends on hashing, not on
                // insertion.
                return (mReceipts.values().iterator().next());
            }
        } else {
            // An empty map gives null. mReceipts itself is never null here, because both
            // constructors create it.
            return (null);
        }
    }

    /**
     * Set a {@link Receipt} object for the payment, keyed by its receipt type.
     *
     * @param receipt The {@link Receipt} object for the payment.
     */
    void setReceipt(@NonNull final Receipt receipt) {

        // Keyed by receipt type, so a second receipt of the same type replaces the first. This
        // method is package-private and takes no null receipt.
        mReceipts.put(receipt.getReceiptType(), receipt);
    }

    /**
     * Get the {@link Receipt} object for the payment.
     *
     * @param receiptType The receipt type to return.
     *
     * @return A {@link Receipt} object for the payment of the requested type
     * or null if not applicable.
     */
    @Nullable
    public Receipt getReceipt(final int receiptType) {
        // If the receipt is available, return it
        if (mReceipts.containsKey(receiptType)) {
            // Also returns null when a null receipt was stored under this key.
            return (mReceipts.get(receiptType));
        } else {
            // The receipt is not available
            return (null);
        }
    }

    /**
     * Set the signature if applicable.
     *
     * @param signature The signature.
     */
    public void setSignature(final Bitmap signature) {
        mSignature = signature;
    }

    /**
     * Get the signature if applicable.
     *
     * @return The signature if applicable, otherwise null.
     */
    @Nullable
    public Bitmap getSignature() {
        return (mSignature);
    }

    /**
     * Set the timestamp.
     *
     * @param timestamp The timestamp.
     */
    public void setTimestamp(final String timestamp) {
        mTimestamp = timestamp;
    }

    /**
     * Get the timestamp if applicable.
     *
     * @return The timestamp if applicable, otherwise null.
     */
    public String getTimestamp() {
        return (mTimestamp);
    }

    /**
     * Constructor for the <code>Payment</code> object.
     *
     * This creates a Payment object that the caller can fill in with data.
     */
    public Payment() {
        // Created empty here so the receipt lookups need no null check.
        mReceipts = new HashMap<>(2);
    }

    /**
     * Constructor for the <code>Payment</code> object from a {@link Parcel}.
     *
     * @param parcel The {@link Parcel} object from which to construct
     *               <code>Payment</code>.
     * @param parcelVersion The parcel version to use.
     */
    public Payment(final Parcel parcel, final int parcelVersion) {
        // The base class reads its own data first. Each read below must match the matching write
        // in writeToParcel one for one.
        super(parcel, parcelVersion);

        mPaymentId = parcel.readString();

        mLocalPaymentId = parcel.readString();

        mInvoice = parcel.readString();

        mVenue = parcel.readString();

        mLane = parcel.readString();

        mCashierId = parcel.readString();

        // Enums go through ConversionUtility helpers on both sides. Reading and writing must use
        // the same helper so the encoding stays paired.
        mPaymentType = ConversionUtility.readEnumFromParcel(parcel, PaymentType.class);

        mPaymentMethod = parcel.readString();

        mAuthorizationMethod = ConversionUtility.readEnumFromParcel(parcel, AuthorizationMethod.class);

        mAuthResult = ConversionUtility.readEnumFromParcel(parcel, AuthorizationResult.class);

        mAuthCode = parcel.readString();

        mAuthResponseText = parcel.readString();

        // The CardInformation class loader is passed so the nested parcelable can be found when
        // unparcelling.
        mCardInformation = parcel.readParcelable(CardInformation.class.getClassLoader());

        mAppSpecificData = parcel.readString();

        mRequestedPaymentAmount = ConversionUtility.readBigDecimalFromParcel(parcel);

        mPaymentAmount = ConversionUtility.readBigDecimalFromParcel(parcel);

        mGratuityAmount = ConversionUtility.readBigDecimalFromParcel(parcel);

        mTaxAmount = ConversionUtility.readBigDecimalFromParcel(parcel);

        mCashbackAmount = ConversionUtility.readBigDecimalFromParcel(parcel);

        mRedeemedUnits = parcel.readString();

        // A fresh map is filled in place by readMap. Receipt's class loader is needed to recreate
        // the stored values.
        mReceipts = new HashMap<>(2);
        parcel.readMap(mReceipts, Receipt.class.getClassLoader());

        mSignature = parcel.readParcelable(Bitmap.class.getClassLoader());

        mTimestamp = parcel.readString();

        // Presentation methods are only in the parcel from version 8 on. For older versions the
        // field stays null.
        if (getParcelVersion() >= 8) {
            mRequestedCardPresentationMethods = ConversionUtility.readEnumArrayFromParcel(parcel, CardInformation.PresentationMethod.class);
        }

        // This is strictly greater than 12, so reference identifiers start at version 13. For
        // lower versions both stay null.
        if (getParcelVersion() > 12) {
            mReferencePaymentId = parcel.readString();
            mReferenceLocalPaymentId = parcel.readString();
        }
    }

    /**
     * Set the parcel version and propagate that to sub-objects.
     *
     * @param parcelVersion The parcel version to set.
     */
    @Override
    public void setParcelVersion(final int parcelVersion) {
        // Passes the version down to the card information and to every receipt present at the time
        // of the call. Nested objects then write the same layout as this one. Receipts added later
        // through setReceipt are not updated here.
        super.setParcelVersion(parcelVersion);
        if (getCardInformation() != null) {
            getCardInformation().setParcelVersion(parcelVersion);
        }

        if (mReceipts != null) {
            for (final Receipt receipt : mReceipts.values()) {
                receipt.setParcelVersion(parcelVersion);
            }
        }
    }

    /**
     * Flatten this object in to a <code>Parcel</code>.
     *
     * @param dest
     *            The {@link Parcel} in which the object should be written. This must not be
     *            null.
     * @param flags
     *            Additional flags about how the object should be written. This may be 0 or
     *            {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Base data first, the mirror of super(parcel, parcelVersion) in the constructor.
        super.writeToParcel(dest, flags);

        dest.writeString(mPaymentId);

        dest.writeString(mLocalPaymentId);

        dest.writeString(mInvoice);

        dest.writeString(mVenue);

        dest.writeString(mLane);

        dest.writeString(mCashierId);

        // The substitution is written only. mPaymentType itself keeps MOBILE.
        if (getParcelVersion() < 9 && mPaymentType == PaymentType.MOBILE) {
            //Map payment types unknown to older versions to Alternate.
            ConversionUtility.writeEnumToParcel(dest, PaymentType.ALTERNATE);
        } else {
            ConversionUtility.writeEnumToParcel(dest, mPaymentType);
        }

        dest.writeString(mPaymentMethod);

        ConversionUtility.writeEnumToParcel(dest, mAuthorizationMethod);

        // Like the payment type mapping above, these substitutions are written only. mAuthResult
        // on this object keeps its own value.
        AuthorizationResult authResult = mAuthResult;
        if (getParcelVersion() < 5) {
            // CASH_VERIFIED is not known to older parcel versions.
            if (authResult == AuthorizationResult.CASH_VERIFIED) {
                authResult = AuthorizationResult.AUTHORIZED_EXTERNALLY;
            }
            // CANCELLED_EXTERNALLY is not known to older parcel versions.
            else if (authResult == AuthorizationResult.CANCELLED_EXTERNALLY) {
                authResult = AuthorizationResult.USER_CANCELLED;
            }
        }
        // Only the written value changes; the field keeps IN_PROGRESS.
        if (getParcelVersion() < 9 && authResult == AuthorizationResult.IN_PROGRESS) {
            //Map IN_PROGRESS to a known authentication result for older clients. We err on the side of authorized offline
            authResult = AuthorizationResult.AUTHORIZED_OFFLINE;
        }
        ConversionUtility.writeEnumToParcel(dest, authResult);

        dest.writeString(mAuthCode);

        dest.writeString(mAuthResponseText);

        dest.writeParcelable(mCardInformation, flags);

        dest.writeString(mAppSpecificData);

        ConversionUtility.writeBigDecimalToParcel(mRequestedPaymentAmount, dest);

        ConversionUtility.writeBigDecimalToParcel(mPaymentAmount, dest);

        ConversionUtility.writeBigDecimalToParcel(mGratuityAmount, dest);

        ConversionUtility.writeBigDecimalToParcel(mTaxAmount, dest);

        ConversionUtility.writeBigDecimalToParcel(mCashbackAmount, dest);

        dest.writeString(mRedeemedUnits);

        // The map is written whole, and receipts keep whatever parcel version they were given.
        dest.writeMap(mReceipts);

        dest.writeParcelable(mSignature, flags);

        dest.writeString(mTimestamp);

        // The gate must match the constructor: version 8 and up.
        if (getParcelVersion() >= 8) {
            ConversionUtility.writeEnumArrayToParcel(dest, mRequestedCardPresentationMethods);
        }

        // The gate must match the constructor: version 13 and up, strictly greater than 12.
        if (getParcelVersion() > 12) {
            dest.writeString(mReferencePaymentId);
            dest.writeString(mReferenceLocalPaymentId);
        }
    }

    /**
     * Fills existingObject when one is given, otherwise this instance, and returns it cast to the
     * caller's type. Card information is always replaced with what CardInformation builds from the
     * same JSON. Every other field changes only when its key is present.
     */
    @Override
    protected <CPEntityType extends CPBaseParcel> CPEntityType buildFromCpJson(
            @NonNull final JSONObject source,
            @Nullable final CPEntityType existingObject) {

        final Payment result;
        if(existingObject != null) {
            result = (Payment) existingObject;
        } else {
            result = this;
        }

        final CardInformation cardInformation = CardInformation.buildFromCpJson(source, CardInformation.class, null);
        // With a null fallback, an absent key gives null, which leaves that field unchanged.
        final String authCode = source.optString("Auth_Code", null);
        final String authResult = source.optString("Auth_Result", null);
        final String holderAuth = source.optString("Holder_Auth", null);

        result.setCardInformation(cardInformation);
        if(authCode != null) {
            result.setAuthCode(authCode);
        }

        // Matching is exact and case-sensitive against the enum names. "ABORTED" becomes
        // USER_CANCELLED. Any other unknown text leaves the previous auth result in place. At most
        // one branch can match, because "ABORTED" is not an enum name.
        if(authResult != null) {
            // Iterate through the AuthorizationResult values to find the one that this matches
            // A value of ABORTED is mapped to USER_CANCELLED
            for (AuthorizationResult authorizationResult : AuthorizationResult.values()) {
                if (authorizationResult.name().equals(authResult))
                {
                    result.setAuthResult(authorizationResult);
                } else if(authResult.equals("ABORTED")) {
                    result.setAuthResult(AuthorizationResult.USER_CANCELLED);
                }
            }
        }

        if(holderAuth != null) {
            // "NO_AUTH" is the JSON spelling of NONE, the reverse of writeToJson. Other values
            // must equal an enum name exactly, and an unknown one leaves the method unchanged.
            if("NO_AUTH".equals(holderAuth)) {
                result.setAuthorizationMethod(AuthorizationMethod.NONE);
            } else {
                for (AuthorizationMethod method : AuthorizationMethod.values()) {
                    if (method.name().equals(holderAuth)) {
                        result.setAuthorizationMethod(method);
                    }
                }
            }
        }

        final String approvedAmount = source.optString("Approved_Amount", null);
        if(approvedAmount != null) {
            // The approved amount becomes the actual payment amount. The requested amount is never
            // set from JSON.
            result.setPaymentAmount(ConversionUtility.parseAmount(approvedAmount));
        }

        final String authResponseText = source.optString("Auth_Response_Text", null);
        if(authResponseText != null) {
            result.setAuthResponseText(authResponseText);
        }

        return (CPEntityType) result;
    }

    /**
     * Writes the JSON counterpart of buildFromCpJson. JSONObject.putOpt skips null values, so
     * unset fields are simply absent from dest.
     */
    public void writeToJson(JSONObject dest) throws JSONException {
        dest.putOpt("Auth_Code", getAuthCode());

        if(this.getAuthResult() != null) {
            dest.putOpt("Auth_Result", this.getAuthResult().name());
        }

        AuthorizationMethod authorizationMethod = this.getAuthorizationMethod();
        // A null method is written as "NO_AUTH" too, so a round trip turns null into NONE.
        if(authorizationMethod != null && authorizationMethod != AuthorizationMethod.NONE) {
            dest.putOpt("Holder_Auth", authorizationMethod.name());
        } else {
            dest.putOpt("Holder_Auth", "NO_AUTH");
        }

        if(this.getCardInformation() != null) {
            // Card fields go into the same flat object, not a nested one, matching how
            // buildFromCpJson reads them from source.
            this.getCardInformation().writeToJson(dest);
        }

        // This stores the BigDecimal as a JSON number, while buildFromCpJson reads it back with
        // optString and parses that text.
        dest.putOpt("Approved_Amount", this.getPaymentAmount());
        dest.putOpt("Auth_Response_Text", this.getAuthResponseText());
    }
}
