/*
 * Carries a transaction-started trigger. When sent, getAsJsonString flattens the inherited
 * Transaction into originator, acquirer, gateway, invoice, store, lane, cashier and type fields
 * and hands them to the base class to render. When received, populateMessageFromJson first copies
 * the trigger's Payload into Transaction_Context, then lets the base class parse, then reads only
 * Store_Num into a nested holder. The accessors read the Transaction and return null when there is
 * none.
 */
package com.solralio.commerce.triggers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solralio.commerce.entities.Transaction;
import com.solralio.utilities.CPBaseParcel;
import com.solralio.utilities.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionStartedNotification extends CommerceTrigger {

    private static final String TAG = TransactionStartedNotification.class.getSimpleName();

    public static final String NAME = "CP_SYSTEM_NOTIFIES_TRANSACTION_STARTED";
    public static final String RESP_NAME = "CP_SYSTEM_GETS_RESP_TRANSACTION_STARTED";

    private TransactionStartedHolder mTransactionStartedHolder = new TransactionStartedHolder();

    /**
     * Holds only the store number parsed from Store_Num; it has no serializer of its own.
     */
    public static class TransactionStartedHolder extends CPBaseParcel{
        private String mStoreNumber;

        @Override
        protected <CPEntityType extends CPBaseParcel> CPEntityType buildFromCpJson(@NonNull JSONObject jsonObject,
                                                                                   @Nullable CPEntityType transientObject) {
            TransactionStartedHolder transactionStartedHolder =
                    (transientObject != null) ? (TransactionStartedHolder) transientObject : this;

            // An absent Store_Num keeps the store number parsed earlier.
            String storeNumber = jsonObject.optString("Store_Num", null);
            if (storeNumber != null) {
                transactionStartedHolder.mStoreNumber = storeNumber;
            }

            //noinspection unchecked
            return (CPEntityType) transactionStartedHolder;
        }
    }

    @Override
    public CommerceTrigger generateResponse(){
        return new CommerceTriggerResponse(RESP_NAME);
    }

    @Override
    protected void setHandle(@NonNull String handle) {
        super.setHandle(handle);
    }

    /**
     * Returns null when no transaction is present; each getter below follows the same null check.
     */
    @NonNull
    public String getTransactionOriginator(){
        Transaction transaction = getTransaction();
        return ((transaction != null) ? transaction.getOriginator() : null);
    }

    @Nullable
    public String getInvoice(){
        Transaction transaction = getTransaction();
        return ((transaction != null) ? transaction.getInvoiceId() : null);
    }

    @Nullable
    public String getStoreNumber(){
        // Comes from the parsed holder, not the Transaction, so it stays null until a Store_Num
        // has been read.
        return mTransactionStartedHolder.mStoreNumber;
    }

    @Nullable
    public String getLane(){
        Transaction transaction = getTransaction();
        return ((transaction != null) ? transaction.getLane() : null);
    }

    @Nullable
    public String getCashierId(){
        Transaction transaction = getTransaction();
        return ((transaction != null) ? transaction.getCashierId() : null);
    }

    @Nullable
    public String getAcquirerMerchantId(){
        Transaction transaction = getTransaction();
        return ((transaction != null) ? transaction.getAcquirerMerchantId() : null);
    }

    @Nullable
    public String getAcquirerTerminalId(){
        Transaction transaction = getTransaction();
        return ((transaction != null) ? transaction.getAcquirerTerminalId() : null);
    }

    @Nullable
    public String getAcquirerId(){
        Transaction transaction = getTransaction();
        return ((transaction != null) ? transaction.getAcquirerId() : null);
    }

    @Nullable
    public String getGatewayMerchantId(){
        Transaction transaction = getTransaction();
        return ((transaction != null) ? transaction.getGatewayMerchantId() : null);
    }

    @Nullable
    public String getGatewayTerminalId(){
        Transaction transaction = getTransaction();
        return ((transaction != null) ? transaction.getGatewayTerminalId() : null);
    }

    @Nullable
    public String getTransactionType(){
        Transaction transaction = getTransaction();
        return ((transaction != null) ? transaction.getTransactionType() : null);
    }

    @Override
    protected String getAsJsonString() {
        JSONObject jsonObject = new JSONObject();

        // Fetched once for the fields read from it directly; the other fields go through the
        // getters, which repeat the null check.
        Transaction transaction = getTransaction();
        try {
            if (transaction != null) {
                jsonObject.putOpt("Transaction_Originator", transaction.getOriginator());
            }

            // putOpt drops null values, so with no transaction the object stays empty, and a
            // transaction with only a lane "3" and an originator "POS" set gives just those two
            // keys.
            jsonObject.putOpt("Acquirer_Id", getAcquirerId());
            jsonObject.putOpt("Acquirer_Merchant_Id", getAcquirerMerchantId());
            jsonObject.putOpt("Acquirer_Terminal_Id", getAcquirerTerminalId());

            jsonObject.putOpt("Gateway_Merchant_Id", getGatewayMerchantId());
            jsonObject.putOpt("Gateway_Terminal_Id", getGatewayTerminalId());

            if (transaction != null) {
                jsonObject.putOpt("Invoice", transaction.getInvoiceId());
                // Store_Num is written from the transaction's venue, whereas getStoreNumber
                // returns the value parsed into the holder.
                jsonObject.putOpt("Store_Num", transaction.getVenue());
            }
            jsonObject.putOpt("Lane", getLane());

            jsonObject.putOpt("Cashier_Id", getCashierId());

            jsonObject.putOpt("Transaction_Type", getTransactionType());
        }
        catch (JSONException e){
            // If a put throws, the keys already added are still stored below.
            e.printStackTrace();
        }

        // Replaces the trigger's JSON object before the base class renders it.
        setJsonObject(jsonObject);

        return super.getAsJsonString();
    }

    @Override
    protected void populateMessageFromJson(@NonNull JSONObject jsonObject){
        // expose the trigger payload as the transaction context before parsing
        try {
            // getJSONObject throws when Trigger is absent or not an object; that is logged and
            // parsing goes on. The argument itself is modified in place.
            JSONObject trigger = jsonObject.getJSONObject("Trigger");
            // A missing Payload gives null, which putOpt ignores, so any existing
            // Transaction_Context stays.
            trigger.putOpt("Transaction_Context", trigger.optJSONObject("Payload"));
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        super.populateMessageFromJson(jsonObject);

        // Reads Store_Num from getJsonObject() after the base call, and updates the current holder
        // in place.
        mTransactionStartedHolder = TransactionStartedHolder.buildFromCpJson(getJsonObject(),
                TransactionStartedHolder.class,
                mTransactionStartedHolder);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
