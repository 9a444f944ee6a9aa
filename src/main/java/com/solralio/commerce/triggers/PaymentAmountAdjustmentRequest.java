/*
 * Payment-amount-adjustment request trigger. Parsing lets the base class build the transaction,
 * then copies Method_Of_Payment from the payload onto the last payment, which the getters treat as
 * the payment in progress. The reported transaction amount adds donation and gratuity to the base
 * amount. Serializing sends only the payment method of the Payment given to setPayment. The reply
 * is a PaymentAmountAdjustmentResponse carrying this request's handle.
 */
package com.solralio.commerce.triggers;

import android.support.annotation.NonNull;

import com.solralio.commerce.entities.CardInformation;
import com.solralio.commerce.entities.Payment;
import com.solralio.commerce.entities.Transaction;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/*
    Trigger that requests a payment amount adjustment.
 */
public class PaymentAmountAdjustmentRequest extends CommerceTrigger {

    public static final String NAME = MESSAGE_NAME_PREFIX + "REQUESTS_PAYMENT_AMOUNT_ADJUSTMENT";

    /**
     * Used only when serializing; parsing does not set it.
     */
    private Payment mPayment = null;

    /**
     * Gets the currency of the transaction.
     *
     * @return The currency, if present; null otherwise.
     */
    public String getCurrency() {
        String currency = null;
        Transaction transaction = getTransaction();
        if (transaction != null) {
            currency = transaction.getCurrency();
        }
        return currency;
    }

    public String getPaymentMethod() {
        // Null when there is no transaction, or when its payment list is null or empty.
        String paymentMethod = null;
        Transaction transaction = getTransaction();
        if (transaction != null) {
            ArrayList<Payment> payments = transaction.getPayments();
            if (payments != null && !payments.isEmpty()) {
                // the payment being processed is at end of list
                paymentMethod = payments.get(payments.size() - 1).getPaymentMethod();
            }
        }
        return paymentMethod;
    }

    public CardInformation.PresentationMethod getPresentationMethod() {
        // Null when there is no transaction, no payment, or when the last payment has no card
        // information.
        CardInformation.PresentationMethod presentMethod = null;
        Transaction transaction = getTransaction();
        if (transaction != null) {
            ArrayList<Payment> payments = transaction.getPayments();
            if (payments != null && !payments.isEmpty()) {
                // the payment being processed is at end of list
                CardInformation cardInformation = payments.get(payments.size() - 1).getCardInformation();
                if (cardInformation != null) {
                    presentMethod = cardInformation.getPresentationMethod();
                }
            }
        }
        return presentMethod;
    }

    /**
     * Returns the transaction amount including donation and gratuity amounts.
     *
     * @return The transaction amount.
     */
    public BigDecimal getTransactionAmount() {
        BigDecimal transAmount = null;
        Transaction transaction = getTransaction();
        if (transaction != null) {
            BigDecimal donationAmt = transaction.getDonationAmount();
            BigDecimal gratuityAmt = transaction.getGratuityAmount();
            // A missing donation or gratuity counts as zero: amount 10.00 with donation 1.50 and
            // no gratuity gives 11.50.
            transAmount = transaction.getAmount()
                    .add(donationAmt == null ? BigDecimal.ZERO : donationAmt)
                    .add(gratuityAmt == null ? BigDecimal.ZERO : gratuityAmt);
        }
        return transAmount;
    }

    /**
     * Creates the response carrying the handle of this request.
     *
     * @return The response trigger
     */
    @Override
    public CommerceTrigger generateResponse() {
        PaymentAmountAdjustmentResponse response = new PaymentAmountAdjustmentResponse();
        // The copied handle lets the reply be matched to this request.
        response.setHandle(getHandle());
        return response;
    }

    @Override
    protected void setHandle(@NonNull String handle) {
        super.setHandle(handle);
    }

    @Override
    protected void populateMessageFromJson(@NonNull JSONObject triggerJson) {
        super.populateMessageFromJson(triggerJson);
        /*
            The payment method from the payload goes on the last payment,
            which is created when there is none.
         */
        JSONObject payloadJson = getJsonObject();
        Transaction transaction = getTransaction();
        // With the two-argument optString a missing key gives null, so the payments are left
        // untouched when no method is sent.
        String paymentV3 = payloadJson.optString("Method_Of_Payment", null);
        if (paymentV3 != null) {
            ArrayList<Payment> payments = transaction.getPayments();
            // With no payments yet, a one-element list is created holding a payment that has just
            // this method.
            if (payments == null || payments.size() <= 0) {
                payments = new ArrayList<>(1);
                Payment payment = new Payment();
                payment.setPaymentMethod(paymentV3);
                payments.add(payment);
                transaction.setPayments(payments);
            } else {
                // add to last payment in list
                payments.get(payments.size()-1).setPaymentMethod(paymentV3);
            }
        }
    }

    @Override
    protected String getAsJsonString() {
        JSONObject payment = new JSONObject();
        if (mPayment != null) {
            try {
                // putOpt skips a null method, which leaves an empty payload object; without
                // setPayment the payload is also empty.
                payment.putOpt("Method_Of_Payment", mPayment.getPaymentMethod());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // This replaces the parsed payload, so only the payment method is sent.
        setJsonObject(payment);
        return super.getAsJsonString();
    }

    public void setPayment(Payment payment) {
        mPayment = payment;
    }

    @Override
    public String getName() {
        return NAME;
    }
}
