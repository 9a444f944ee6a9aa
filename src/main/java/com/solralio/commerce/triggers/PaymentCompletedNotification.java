/*
 * Carries a payment-completed trigger whose one Payment sits in a nested holder. The holder's JSON
 * is written into the trigger's JSON before the base class renders it, and is rebuilt from the
 * trigger's JSON after the base class parses it. getHolderAuth turns the payment's authorization
 * method into a string, and generateResponse builds a response named RESP_NAME.
 */
package com.solralio.commerce.triggers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solralio.commerce.entities.ICpToJson;
import com.solralio.commerce.entities.Payment;
import com.solralio.utilities.CPBaseParcel;
import com.solralio.utilities.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentCompletedNotification extends CommerceTrigger {
    private static final String TAG = PaymentCompletedNotification.class.getSimpleName();

    public static final String NAME = "CP_SYSTEM_NOTIFIES_PAYMENT_COMPLETED";
    public static final String RESP_NAME = "CP_SYSTEM_GETS_RESP_PAYMENT_COMPLETED";
    /**
     * Returned by getHolderAuth for the NONE authorization method in place of the enum name.
     */
    private static final String NO_AUTH = "NO_AUTH";

    private PaymentCompletedHolder mPaymentCompletedHolder = new PaymentCompletedHolder();


    /**
     * Wraps the single Payment that travels in the trigger's JSON; a null payment serializes as an
     * empty object.
     */
    public static class PaymentCompletedHolder extends CPBaseParcel implements ICpToJson {
        private Payment mPayment;

        @NonNull
        @Override
        public JSONObject buildToCpJson() {
            JSONObject jsonObject = new JSONObject();

            try {
                if (mPayment != null) {
                    mPayment.writeToJson(jsonObject);
                }
            } catch (JSONException e){
                Log.w(TAG, "SDK Unable to put value into this object. " + e.getMessage());
            }
            return jsonObject;
        }

        @Override
        protected <CPEntityType extends CPBaseParcel> CPEntityType buildFromCpJson(@NonNull JSONObject jsonObject,
                                                                                   @Nullable CPEntityType transientObject) {
            // Fills the supplied instance in place when one is given, otherwise this holder, and
            // returns that same object.
            PaymentCompletedHolder paymentCompletedHolder =
                    (transientObject != null) ? (PaymentCompletedHolder) transientObject : this;

            paymentCompletedHolder.mPayment = Payment.buildFromCpJson(jsonObject, Payment.class, mPayment);

            //noinspection unchecked
            return (CPEntityType) paymentCompletedHolder;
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

    public void setPayment(Payment payment) {
        this.mPaymentCompletedHolder.mPayment = payment;
    }

    @NonNull
    public String getHolderAuth() {
        // Returns null when there is no payment, when the method is null, or for any constant the
        // switch does not list; for example PIN gives "PIN" and NONE gives "NO_AUTH".
        if (mPaymentCompletedHolder.mPayment == null) {
            return null;
        }

        Payment.AuthorizationMethod authorizationMethod = mPaymentCompletedHolder.mPayment.getAuthorizationMethod();
        if (authorizationMethod != null) {
            switch (authorizationMethod) {
                case PIN:
                case SIGNATURE:
                case ID:
                case OTHER:
                    return authorizationMethod.name();
                case NONE:
                    return NO_AUTH;
            }
        }
        return null;
    }

    @Override
    protected void populateMessageFromJson(@NonNull JSONObject jsonObject){
        super.populateMessageFromJson(jsonObject);

        // Parses getJsonObject(), not the argument, after the base call, and passes the current
        // holder so it is updated in place and reassigned.
        mPaymentCompletedHolder = mPaymentCompletedHolder.buildFromCpJson(getJsonObject(),
                                                                          PaymentCompletedHolder.class,
                                                                          mPaymentCompletedHolder);
    }

    @Override
    protected String getAsJsonString(){
        // The holder's JSON is stored first, so the base string is built from the payment set now
        // rather than one parsed earlier.
        setJsonObject(mPaymentCompletedHolder.buildToCpJson());

        return super.getAsJsonString();
    }

    @Override
    public String getName() {
        return NAME;
    }
}
