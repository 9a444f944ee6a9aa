/*
 * Carries a transaction-ended trigger whose only payload is a result string under the key
 * Transaction_Result. The string is written into the trigger's JSON before the base class renders
 * it, and read back after the base class parses it. generateResponse builds the matching response
 * named RESP_NAME.
 */
package com.solralio.commerce.triggers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solralio.commerce.entities.ICpToJson;
import com.solralio.utilities.CPBaseParcel;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionEndedNotification extends CommerceTrigger {

    public static final String NAME = "CP_SYSTEM_NOTIFIES_TRANSACTION_ENDED";
    public static final String RESP_NAME = "CP_SYSTEM_GETS_RESP_TRANSACTION_ENDED";

    /**
     * Values meant for the result string; the shown code stores whatever string is set or parsed
     * without checking it against these.
     */
    public static final String RESULT_SUCCESS = "SUCCESS";
    public static final String RESULT_CANCELLED = "CANCELED";
    public static final String EXTRA_TRANSACTION = "EXTRA_TRANSACTION";


    private TransactionEndedHolder mTransactionEndedHolder = new TransactionEndedHolder();

    public static class TransactionEndedHolder extends CPBaseParcel implements ICpToJson{
        private String mTransactionResult;

        @Override
        protected <CPEntityType extends CPBaseParcel> CPEntityType buildFromCpJson(@NonNull JSONObject jsonObject,
                                                                                   @Nullable CPEntityType transientObject) {
            TransactionEndedHolder transactionEndedHolder =
                                                (transientObject != null) ? (TransactionEndedHolder) transientObject : this;

            // optString with a null fallback lets an absent key leave the previous result
            // untouched instead of clearing it.
            String transactionResult = jsonObject.optString("Transaction_Result", null);
            if (transactionResult != null) {
                transactionEndedHolder.mTransactionResult = transactionResult;
            }

            //noinspection unchecked
            return (CPEntityType) transactionEndedHolder;
        }

        @NonNull
        @Override
        public JSONObject buildToCpJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                // putOpt skips a null result, so an unset result yields an empty object rather
                // than a null entry.
                jsonObject.putOpt("Transaction_Result", mTransactionResult);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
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

    @NonNull
    public String getTransactionResult() {
        // Null until a result is set or parsed.
        return mTransactionEndedHolder.mTransactionResult;
    }

    public void setTransactionResult(String transactionResult) {
        this.mTransactionEndedHolder.mTransactionResult = transactionResult;
    }

    @Override
    protected void populateMessageFromJson(@NonNull JSONObject jsonObject){
        super.populateMessageFromJson(jsonObject);

        // Reads getJsonObject() after the base call, and passes the current holder so it is filled
        // in place and reassigned.
        mTransactionEndedHolder = mTransactionEndedHolder.buildFromCpJson(getJsonObject(),
                TransactionEndedHolder.class,
               mTransactionEndedHolder);
    }

    @Override
    protected String getAsJsonString(){
        // The holder's JSON replaces the trigger's JSON object before the base serialization runs.
        setJsonObject(mTransactionEndedHolder.buildToCpJson());

        return super.getAsJsonString();
    }

    @Override
    public String getName() {
        return NAME;
    }
}
