/*
 * Represents one transaction as fifteen text fields, three amounts, a basket and a payment list.
 * Parcel reading and writing move all of them in one fixed order. JSON covers only the text fields
 * and amounts, each under its own key, and never touches the basket or payments. buildFromCpJson
 * fills the given entity or this object, and getAsJsonObject writes the same keys back, so a
 * context that is read and then written keeps its keys. Some keys differ from field names:
 * Invoice, Store_Num, Transaction_Originator and Trans_Amount.
 */
package com.solralio.commerce.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solralio.utilities.BaseParcel;
import com.solralio.utilities.CPBaseParcel;
import com.solralio.utilities.ConversionUtility;
import com.solralio.utilities.Log;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A transaction of the commerce session: its ids, where and by whom it runs, its amounts, its
 * basket and its payments. The JSON keys are those of a trigger's transaction context.
 */
public class Transaction extends CPBaseParcel {
    private static final String TAG = Transaction.class.getSimpleName();

    public static final Parcelable.Creator<Transaction> CREATOR =
            new BaseParcel.ParcelCreator<Transaction>() {
                @Override
                public Transaction createFromParcel(Parcel in) {
                    // A Transaction already produced by the base creator is returned as is.
                    // Otherwise the fields are read with getRecommendedParcelVersion().
                    BaseParcel parcel = super.createFromParcel(in);
                    if (parcel instanceof Transaction) {
                        return (Transaction) parcel;
                    }
                    return new Transaction(in, getRecommendedParcelVersion());
                }

                @Override
                public Transaction[] newArray(int size) {
                    return new Transaction[size];
                }
            };

    private String mTransactionId;
    private String mInvoiceId;
    private String mTransactionType;
    private String mOriginator;
    private String mVenue;
    private String mLane;
    private String mCashierId;
    private String mAcquirerId;
    private String mAcquirerMerchantId;
    private String mAcquirerTerminalId;
    private String mGatewayMerchantId;
    private String mGatewayTerminalId;
    private String mCustomerEmail;
    private String mCustomerPhoneNumber;
    private String mCurrency;
    private BigDecimal mAmount;
    private BigDecimal mDonationAmount;
    private BigDecimal mGratuityAmount;
    /**
     * May be null; writeParcelable and readParcelable carry a null basket through.
     */
    private Basket mBasket;
    /**
     * May be null, since a new transaction has no list until setPayments. A null list survives the
     * parcel round trip because writeTypedList and createTypedArrayList both handle it.
     */
    private ArrayList<Payment> mPayments;

    public Transaction() {
    }

    public Transaction(Parcel in, int parcelVersion) {
        super(in, parcelVersion);
        // Same order as writeToParcel.
        mTransactionId = in.readString();
        mInvoiceId = in.readString();
        mTransactionType = in.readString();
        mOriginator = in.readString();
        mVenue = in.readString();
        mLane = in.readString();
        mCashierId = in.readString();
        mAcquirerId = in.readString();
        mAcquirerMerchantId = in.readString();
        mAcquirerTerminalId = in.readString();
        mGatewayMerchantId = in.readString();
        mGatewayTerminalId = in.readString();
        mCustomerEmail = in.readString();
        mCustomerPhoneNumber = in.readString();
        mCurrency = in.readString();
        // The amounts follow the fifteen strings and use ConversionUtility's reader, the
        // counterpart of the writer in writeToParcel.
        mAmount = ConversionUtility.readBigDecimalFromParcel(in);
        mDonationAmount = ConversionUtility.readBigDecimalFromParcel(in);
        mGratuityAmount = ConversionUtility.readBigDecimalFromParcel(in);
        // Basket's class loader lets readParcelable find the Basket creator from the class name
        // written with it.
        mBasket = in.readParcelable(Basket.class.getClassLoader());
        // createTypedArrayList returns a new list, or null when null was written.
        mPayments = in.createTypedArrayList(Payment.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(mTransactionId);
        out.writeString(mInvoiceId);
        out.writeString(mTransactionType);
        out.writeString(mOriginator);
        out.writeString(mVenue);
        out.writeString(mLane);
        out.writeString(mCashierId);
        out.writeString(mAcquirerId);
        out.writeString(mAcquirerMerchantId);
        out.writeString(mAcquirerTerminalId);
        out.writeString(mGatewayMerchantId);
        out.writeString(mGatewayTerminalId);
        out.writeString(mCustomerEmail);
        out.writeString(mCustomerPhoneNumber);
        out.writeString(mCurrency);
        ConversionUtility.writeBigDecimalToParcel(mAmount, out);
        ConversionUtility.writeBigDecimalToParcel(mDonationAmount, out);
        ConversionUtility.writeBigDecimalToParcel(mGratuityAmount, out);
        // The flags are passed on, so the basket writes itself with the same flags.
        out.writeParcelable(mBasket, flags);
        out.writeTypedList(mPayments);
    }

    public String getTransactionId() {
        return mTransactionId;
    }

    /**
     * Only the id, currency, amount, basket, payments and customer contacts have setters. The
     * other fields come only from a parcel or JSON.
     */
    public void setTransactionId(String transactionId) {
        mTransactionId = transactionId;
    }

    public String getInvoiceId() {
        return mInvoiceId;
    }

    public String getTransactionType() {
        return mTransactionType;
    }

    public String getOriginator() {
        return mOriginator;
    }

    public String getVenue() {
        return mVenue;
    }

    public String getLane() {
        return mLane;
    }

    public String getCashierId() {
        return mCashierId;
    }

    public String getAcquirerId() {
        return mAcquirerId;
    }

    public String getAcquirerMerchantId() {
        return mAcquirerMerchantId;
    }

    public String getAcquirerTerminalId() {
        return mAcquirerTerminalId;
    }

    public String getGatewayMerchantId() {
        return mGatewayMerchantId;
    }

    public String getGatewayTerminalId() {
        return mGatewayTerminalId;
    }

    /**
     * There is no getter for the email, so outside code sees it only in a parcel or through
     * getAsJsonObject.
     */
    public void setCustomerEmail(String customerEmail) {
        mCustomerEmail = customerEmail;
    }

    public void setCustomerPhoneNumber(String customerPhoneNumber) {
        mCustomerPhoneNumber = customerPhoneNumber;
    }

    public String getCurrency() {
        return mCurrency;
    }

    public void setCurrency(String currency) {
        mCurrency = currency;
    }

    public BigDecimal getAmount() {
        return mAmount;
    }

    public void setAmount(BigDecimal amount) {
        mAmount = amount;
    }

    public BigDecimal getDonationAmount() {
        return mDonationAmount;
    }

    public BigDecimal getGratuityAmount() {
        return mGratuityAmount;
    }

    public Basket getBasket() {
        return mBasket;
    }

    public void setBasket(Basket basket) {
        mBasket = basket;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this
     * transaction.
     */
    public ArrayList<Payment> getPayments() {
        return mPayments;
    }

    /**
     * Keeps the given list by reference. Null is allowed and parcels as null.
     */
    public void setPayments(ArrayList<Payment> payments) {
        mPayments = payments;
    }

    @Override
    protected <CPEntityType extends CPBaseParcel> CPEntityType buildFromCpJson(
            @NonNull JSONObject source, @Nullable CPEntityType entity) {
        // The cast assumes the caller passes a Transaction or null.
        Transaction tr = (entity != null) ? (Transaction) entity : this;
        // A missing key leaves the field unchanged.
        tr.mTransactionId = source.optString("Transaction_Id", tr.mTransactionId);
        tr.mInvoiceId = source.optString("Invoice", tr.mInvoiceId);
        // The type text is stored as given, with no check against known types.
        tr.mTransactionType = source.optString("Transaction_Type", tr.mTransactionType);
        tr.mOriginator = source.optString("Transaction_Originator", tr.mOriginator);
        tr.mVenue = source.optString("Store_Num", tr.mVenue);
        tr.mLane = source.optString("Lane", tr.mLane);
        tr.mCashierId = source.optString("Cashier_Id", tr.mCashierId);
        tr.mAcquirerId = source.optString("Acquirer_Id", tr.mAcquirerId);
        tr.mAcquirerMerchantId = source.optString("Acquirer_Merchant_Id", tr.mAcquirerMerchantId);
        tr.mAcquirerTerminalId = source.optString("Acquirer_Terminal_Id", tr.mAcquirerTerminalId);
        tr.mGatewayMerchantId = source.optString("Gateway_Merchant_Id", tr.mGatewayMerchantId);
        tr.mGatewayTerminalId = source.optString("Gateway_Terminal_Id", tr.mGatewayTerminalId);
        tr.mCustomerEmail = source.optString("Customer_Email", tr.mCustomerEmail);
        tr.mCustomerPhoneNumber = source.optString("Customer_Phone_Number", tr.mCustomerPhoneNumber);
        tr.mCurrency = source.optString("Currency", tr.mCurrency);
        // Each amount is tested for null before parsing, so parseAmount is never called for an
        // absent key. For example, Trans_Amount present with Donation_Amount absent updates only
        // mAmount.
        String amount = source.optString("Trans_Amount", null);
        if (amount != null) tr.mAmount = ConversionUtility.parseAmount(amount);
        amount = source.optString("Donation_Amount", null);
        if (amount != null) tr.mDonationAmount = ConversionUtility.parseAmount(amount);
        amount = source.optString("Gratuity_Amount", null);
        if (amount != null) tr.mGratuityAmount = ConversionUtility.parseAmount(amount);
        return (CPEntityType) tr;
    }

    /**
     * @return the transaction context as JSON; unset fields are left out.
     */
    @NonNull
    public JSONObject getAsJsonObject() {
        // The basket and payments are not part of this context, so a receiver gets them only by
        // parcel.
        JSONObject json = new JSONObject();
        try {
            json.putOpt("Transaction_Id", mTransactionId);
            json.putOpt("Invoice", mInvoiceId);
            json.putOpt("Transaction_Type", mTransactionType);
            json.putOpt("Transaction_Originator", mOriginator);
            json.putOpt("Store_Num", mVenue);
            json.putOpt("Lane", mLane);
            json.putOpt("Cashier_Id", mCashierId);
            json.putOpt("Acquirer_Id", mAcquirerId);
            json.putOpt("Acquirer_Merchant_Id", mAcquirerMerchantId);
            json.putOpt("Acquirer_Terminal_Id", mAcquirerTerminalId);
            json.putOpt("Gateway_Merchant_Id", mGatewayMerchantId);
            json.putOpt("Gateway_Terminal_Id", mGatewayTerminalId);
            json.putOpt("Customer_Email", mCustomerEmail);
            json.putOpt("Customer_Phone_Number", mCustomerPhoneNumber);
            json.putOpt("Currency", mCurrency);
            json.putOpt("Trans_Amount", ConversionUtility.convertToString(mAmount));
            json.putOpt("Donation_Amount", ConversionUtility.convertToString(mDonationAmount));
            json.putOpt("Gratuity_Amount", ConversionUtility.convertToString(mGratuityAmount));
        } catch (JSONException e) {
            // A failed put is only logged, so the returned object lacks the failing key and every
            // key after it.
            Log.w(TAG, "SDK Unable to put value into this object. " + e.getMessage());
        }
        return json;
    }
}
