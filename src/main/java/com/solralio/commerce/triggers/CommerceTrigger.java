/*
 * Base for every trigger message and its JSON envelope. Parsing reads the Trigger object for the
 * handle, an optional Transaction_Context that becomes the transaction, and the Payload that
 * subclasses later read through getJsonObject. Currency and amount found in the payload are copied
 * onto the transaction. Serializing builds the same envelope from the name, handle, current
 * payload and, for non-response messages, the transaction. Subclasses call
 * super.populateMessageFromJson first and set their payload before calling super.getAsJsonString.
 */
package com.solralio.commerce.triggers;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.solralio.commerce.CommerceMessage;
import com.solralio.commerce.entities.Transaction;
import com.solralio.utilities.ConversionUtility;
import com.solralio.utilities.Log;

import org.json.JSONException;
import org.json.JSONObject;

/*
    Base trigger. The JSON form wraps the name, handle, payload and transaction context
    in a "Trigger" object.
 */
public abstract class CommerceTrigger extends CommerceMessage {
    private static final String TAG = CommerceTrigger.class.getSimpleName();

    public static final String INTENT_EXTRA_TRANSACTION_CONTEXT = "com.solralio.commerce.intent.extra.TRANSACTION_CONTEXT";
    public static final String MESSAGE_NAME_PREFIX = "CP_SYSTEM_";

    private Transaction mTransaction;

    public CommerceTrigger() {
    }

    /**
     * Null by default, meaning no reply is built.
     */
    public CommerceTrigger generateResponse() {
        return null;
    }

    /**
     * Returns the merchant id; null by default.
     * @return Merchant Id
     */
    public String getMerchantId() {
        return null;
    }

    /**
     * Returns the terminal id; null by default.
     * @return Terminal Id
     */
    public String getTerminalId() {
        return null;
    }

    @Override
    @NonNull
    public String getMessageType() {
        return MESSAGE_TYPE_PAYMENTTRIGGER;
    }

    public Transaction getTransaction() {
        return mTransaction;
    }

    public void setTransaction(Transaction transaction) {
        mTransaction = transaction;
    }

    /**
     * Populates the handle, transaction and payload of the message from JSON.
     * @param triggerJson - JSON object to parse and populate message properties
     */
    @Override
    protected void populateMessageFromJson(@NonNull JSONObject triggerJson) {
        // A fresh transaction is created first so that payload currency and amount have somewhere
        // to go even when Transaction_Context is absent.
        mTransaction = new Transaction();
        JSONObject triggerMsgJson = triggerJson.optJSONObject("Trigger");

        JSONObject payloadJson = null;
        if (triggerMsgJson != null) {
            // optString yields an empty string, not null, when Handle is missing.
            setHandle(triggerMsgJson.optString("Handle"));
            JSONObject transactionContextJson = triggerMsgJson.optJSONObject("Transaction_Context");
            if (transactionContextJson != null) {
                mTransaction = Transaction.buildFromCpJson(transactionContextJson, Transaction.class, mTransaction);
            }
            payloadJson = triggerMsgJson.optJSONObject("Payload");
        }

        if (payloadJson != null) {
            setJsonObject(payloadJson);

            // Applied after the context, so a payload currency overrides the one from
            // Transaction_Context.
            String currency = payloadJson.optString(CP_JSON_KEY_CURRENCY, null);
            if (currency != null) {
                mTransaction.setCurrency(currency);
            }

            String transAmt = payloadJson.optString(CP_JSON_KEY_TRANS_AMOUNT, null);
            // An empty amount string is skipped and the context amount is kept.
            if (transAmt != null && !TextUtils.isEmpty(transAmt)) {
                mTransaction.setAmount(ConversionUtility.parseAmount(transAmt));
            }
        } else {
            // Without a payload an empty object is stored, which is what subclasses read back
            // through getJsonObject.
            setJsonObject(new JSONObject());
        }
    }

    @Override
    protected String getAsJsonString() {
        JSONObject rootObj = new JSONObject();
        JSONObject header = new JSONObject();
        {
            try {
                header.put("Name", getName());
                header.put("Handle", getHandle());
                header.put("Payload", getJsonObject());
                // Response names leave out the transaction context.
                if (mTransaction != null && !CommerceMessage.isResponseMessage(getName())) {
                    header.put("Transaction_Context", mTransaction.getAsJsonObject());
                }
                // Trigger is put last, so a failure on any earlier put leaves the root empty and
                // "{}" is returned.
                rootObj.put("Trigger", header);
            } catch (JSONException e) {
                Log.w(TAG, "Unable to build JSON for " + getName() + ". " + e.getMessage());
            }
        }
        return rootObj.toString();
    }
}
