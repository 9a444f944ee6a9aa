/*
 * Carries the card-BIN-received message. The card details live in a CardInformation that is parsed
 * from the trigger payload and written back to it on serializing. Amount and currency come from
 * the transaction that CommerceTrigger builds, and the response is a plain reply named by
 * RESP_NAME.
 */
package com.solralio.commerce.triggers;

import android.support.annotation.NonNull;

import com.solralio.commerce.entities.CardInformation;
import com.solralio.commerce.entities.Transaction;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class CardBinReceivedNotification extends CommerceTrigger {

    public static final String NAME = MESSAGE_NAME_PREFIX + "NOTIFIES_CARD_BIN_RECEIVED";
    public static final String RESP_NAME = CommerceTriggerResponse.MESSAGE_NAME_PREFIX + "CARD_BIN_RECEIVED";

    /**
     * Starts non-null so getBin and getPanHandle work before any parse. Parsing passes this
     * instance to buildFromCpJson as its existing object.
     */
    private CardInformation mCardInformation = new CardInformation();

    @Override
    public CommerceTrigger generateResponse() {
        return new CommerceTriggerResponse(RESP_NAME);
    }

    @Override
    protected void setHandle(@NonNull String handle) {
        super.setHandle(handle);
    }

    /*
     ************************************************************************************************
     * Getters

     ************************************************************************************************
     */

    @NonNull
    public BigDecimal getTransactionAmount() {
        // Null when no transaction has been set or parsed.
        BigDecimal transactionAmount = null;
        Transaction transaction = getTransaction();
        if (transaction != null) {
            transactionAmount = transaction.getAmount();
        }
        return transactionAmount;
    }

    /*
        Set the card information.
     */
    public void setCardInformation(CardInformation cardInfo) {
        mCardInformation = cardInfo;
    }

    @NonNull
    public String getCurrency() {
        String currency = null;
        Transaction transaction = getTransaction();
        if (transaction != null) {
            currency = transaction.getCurrency();
        }
        return currency;
    }

    @NonNull
    public String getBin() {
        return mCardInformation.getBin();
    }

    @NonNull
    public String getPanHandle() {
        return mCardInformation.getPanHandle();
    }

    @Override
    protected void populateMessageFromJson(@NonNull JSONObject triggerJson) {
        super.populateMessageFromJson(triggerJson);
        // Must follow super, which stores the Payload object that getJsonObject returns here.
        mCardInformation = CardInformation.buildFromCpJson(getJsonObject(), CardInformation.class, mCardInformation);
    }

    @Override
    protected String getAsJsonString() {
        JSONObject cardInfoJson = new JSONObject();
        try {
            // A fresh object replaces whatever payload was parsed, so only card information is
            // sent. If writing fails, the stack trace is printed and the fields written so far are
            // still sent.
            mCardInformation.writeToJson(cardInfoJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setJsonObject(cardInfoJson);
        return super.getAsJsonString();
    }

    @Override
    public String getName() {
        return NAME;
    }
}
