package com.solralio.commerce.triggers;

import android.support.annotation.NonNull;

import com.solralio.commerce.entities.ICpToJson;
import com.solralio.utilities.Log;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/*
    Response to a payment amount adjustment request.
 */
public class PaymentAmountAdjustmentResponse extends CommerceTrigger {

    public static final String NAME = MESSAGE_NAME_PREFIX + "RECEIVES_PAYMENT_AMOUNT_ADJUSTMENT";
    private static final String TAG = PaymentAmountAdjustmentResponse.class.getSimpleName();

    /**
     * Holds all adjustment fields and builds their JSON payload.
     */
    private class PaymentAmountAdjustmentHolder implements ICpToJson {
        /**
         * Adjustment_Value - The value of the adjustment, if present; null otherwise
         */
        private BigDecimal mAdjustmentValue;

        /**
         * Adjustment_Percentage - The percentage value of the adjustment, if present;
         * null otherwise
         */
        private BigDecimal mAdjustmentPercentage;

        /**
         * FXAmount - The FX Amount of the transaction, if present; null otherwise.
         */
        private BigDecimal mFxAmount;

        /**
         * FXCurrency - The FX Currency of the transaction.
         */
        private String mFxCurrency;

        /**
         * FXRate - The FX Rate, if present; null otherwise.
         */
        private BigDecimal mFXRate;

        /**
         * FXInvertedRate - The FXInvertedRate, if present; null otherwise.
         */
        private BigDecimal mFXInvertedRate;

        /**
         * FXPercentage_Commission - The FX percentage commission, if present;
         * null otherwise
         */
        private BigDecimal mFXPercentageCommission;

        /**
         * FXAccepted - Set to true when the FX is accepted;
         * false otherwise
         */
        private boolean mFXAccepted;

        /**
         * Description - The adjustment description
         */
        private String mDescription;

        /**
         * FXMerchant_Id - FX Merchant Id, if present; null otherwise
         */
        private String mFxMerchantId;

        /**
         * FXTerminal_Id - FX Terminal Id, if present; null otherwise
         */
        private String mFxTerminalId;

        /**
         * The holder is an inner class, so these outer getters read this same holder's fields.
         */
        @NonNull
        @Override
        public JSONObject buildToCpJson() {
            // Built fresh on each call from the current field values.
            JSONObject paymentAmountAdjustmentJson = new JSONObject();
            try {
                // Example: an adjustment of 1.50 goes through double and is written as "1.5".
                if (getAdjustmentValue() != null) {
                    // written as a string
                    paymentAmountAdjustmentJson.put("Adjustment_Value", String.valueOf(getAdjustmentValue().doubleValue()));
                }

                // Written as a JSON number, unlike Adjustment_Value.
                if (getAdjustmentPercentage() != null) {
                    paymentAmountAdjustmentJson.put("Adjustment_Percentage", getAdjustmentPercentage().doubleValue());
                }

                // FX fields, FXAccepted included, are written only when an FX amount is set.
                if (getFXAmount() != null) {
                    // written as a string
                    paymentAmountAdjustmentJson.put("FXAmount", String.valueOf(getFXAmount().doubleValue()));
                    // org.json drops a key whose value is null, so a null FX currency, merchant id
                    // or terminal id is left out.
                    paymentAmountAdjustmentJson.put("FXCurrency", getFXCurrency());
                    // Rate, inverted rate and commission are written only when they are set.
                    if (getFXRate() != null) {
                        paymentAmountAdjustmentJson.put("FXRate", getFXRate().doubleValue());
                    }
                    if (getFXInvertedRate() != null) {
                        paymentAmountAdjustmentJson.put("FXInvertedRate", getFXInvertedRate().doubleValue());
                    }
                    if (getFXPercentageCommission() != null) {
                        paymentAmountAdjustmentJson.put("FXPercentage_Commission", getFXPercentageCommission().doubleValue());
                    }
                    paymentAmountAdjustmentJson.put("FXAccepted", getFXAccepted());
                    paymentAmountAdjustmentJson.put("FXMerchant_Id", getFXMerchantId());
                    paymentAmountAdjustmentJson.put("FXTerminal_Id", getFXTerminalId());
                }

                // Always attempted. A null description removes the key instead of writing null.
                paymentAmountAdjustmentJson.put("Description", getDescription());
            } catch (JSONException e) {
                // Reached when a value past double range turns infinite. The fields after it are
                // then missing from the returned object.
                Log.w(TAG, "SDK Unable to put value into this object. " + e.getMessage());
            }
            return paymentAmountAdjustmentJson;
        }
    }

    /**
     * Created with the response so every getter works before any setter. Unset fields stay null
     * and FX accepted stays false.
     */
    private PaymentAmountAdjustmentHolder mPaymentAmountAdjustmentHolder = new PaymentAmountAdjustmentHolder();

    /**
     * Sets the amount of the transaction adjustment.  The adjustment may be either
     * a negative or positive amount.
     *
     * @param value - The amount of the adjustment.
     */
    public void setAdjustmentValue(BigDecimal value) {
        // Setters only store values. The payload is rebuilt from all fields in getAsJsonString, so
        // the order of setting does not matter.
        mPaymentAmountAdjustmentHolder.mAdjustmentValue = value;
    }

    /**
     * Returns the value of the adjustment.
     *
     * @return The adjustment value
     */
    public BigDecimal getAdjustmentValue() {
        return mPaymentAmountAdjustmentHolder.mAdjustmentValue;
    }

    /**
     * Sets the percentage value of the adjustment.
     *
     * @param percentage - The percentage of the adjustment
     */
    public void setAdjustmentPercentage(BigDecimal percentage) {
        mPaymentAmountAdjustmentHolder.mAdjustmentPercentage = percentage;
    }

    /**
     * Returns the percentage value of the adjustment, if present; null otherwise
     * @return The adjustment percentage
     */
    public BigDecimal getAdjustmentPercentage() {
        return mPaymentAmountAdjustmentHolder.mAdjustmentPercentage;
    }

    /**
     * Sets the FX amount.
     *
     * @param amount - The FX amount
     */
    public void setFXAmount(BigDecimal amount) {
        // Setting this turns on the whole FX block in the payload.
        mPaymentAmountAdjustmentHolder.mFxAmount = amount;
    }

    /**
     * Returns the FX amount, if present; null otherwise
     * @return The FX amount
     */
    public BigDecimal getFXAmount() {
        return mPaymentAmountAdjustmentHolder.mFxAmount;
    }

    /**
     * Sets the FX currency.
     *
     * @param currency - The FX currency
     */
    public void setFXCurrency(String currency) {
        mPaymentAmountAdjustmentHolder.mFxCurrency = currency;
    }

    /**
     * Returns the FX currency, if present; null otherwise
     *
     * @return The FX currency
     */
    public String getFXCurrency() {
        return mPaymentAmountAdjustmentHolder.mFxCurrency;
    }

    /**
     * Sets the FX Rate.
     *
     * @param rate - The FX rate
     */
    public void setFXRate(BigDecimal rate) {
        mPaymentAmountAdjustmentHolder.mFXRate = rate;
    }

    /**
     * Returns the the FX rate, if present; null otherwise
     * @return The FX rate
     */
    public BigDecimal getFXRate() {
        return mPaymentAmountAdjustmentHolder.mFXRate;
    }

    /**
     * Sets the inverted FX Rate.
     *
     * @param invertedRate - The inverted FX rate
     */
    public void setFXInvertedRate(BigDecimal invertedRate) {
        mPaymentAmountAdjustmentHolder.mFXInvertedRate = invertedRate;
    }

    /**
     * Returns the inverted FX Rate, if present; null otherwise
     * @return The inverted FX rate
     */
    public BigDecimal getFXInvertedRate() {
        return mPaymentAmountAdjustmentHolder.mFXInvertedRate;
    }

    /**
     * Sets the FX percentage commission.
     *
     * @param commission - The FX percentage commission
     */
    public void setFXPercentageCommission(BigDecimal commission) {
        mPaymentAmountAdjustmentHolder.mFXPercentageCommission = commission;
    }

    /**
     * Returns the the FX percentage commission, if present; null otherwise.
     * @return The FX percentage commission.
     */
    public BigDecimal getFXPercentageCommission() {
        return mPaymentAmountAdjustmentHolder.mFXPercentageCommission;
    }

    /**
     * Sets the FX accepted, true if accepted, false otherwise
     *
     * @param accepted - boolean indicating FX was accepted
     */
    public void setFXAccepted(boolean accepted) {
        // Sent only when an FX amount is set. Otherwise this flag never reaches the payload.
        mPaymentAmountAdjustmentHolder.mFXAccepted = accepted;
    }

    /**
     * Returns true if accepted, false otherwise
     * @return true if FX was accepted, false otherwise
     */
    public boolean getFXAccepted() {
        return mPaymentAmountAdjustmentHolder.mFXAccepted;
    }

    /**
     * Sets the description of the adjustment
     *
     * @param description - the description of the adjustment
     */
    public void setDescription(String description) {
        mPaymentAmountAdjustmentHolder.mDescription = description;
    }

    /**
     * Returns the description of the adjustment, if present; null otherwise
     * @return The description of the adjustment
     */
    public String getDescription() {
        return mPaymentAmountAdjustmentHolder.mDescription;
    }

    /**
     * Sets the FX merchant id.
     *
     * @param merchantId - The FX merchant id.
     */
    public void setFXMerchantId(String merchantId) {
        mPaymentAmountAdjustmentHolder.mFxMerchantId = merchantId;
    }

    /**
     * Returns the FX merchant id, if present; null otherwise.
     * @return The FX merchant id.
     */
    public String getFXMerchantId() {
        return mPaymentAmountAdjustmentHolder.mFxMerchantId;
    }

    /**
     * Sets the FX terminal id.
     *
     * @param terminalId - The FX terminal id.
     */
    public void setFXTerminalId(String terminalId) {
        mPaymentAmountAdjustmentHolder.mFxTerminalId = terminalId;
    }

    /**
     * Returns the FX terminal id, if present; null otherwise.
     * @return The FX terminal id.
     */
    public String getFXTerminalId() {
        return mPaymentAmountAdjustmentHolder.mFxTerminalId;
    }

    @Override
    protected void setHandle(@NonNull String handle) {
        super.setHandle(handle);
    }

    @Override
    protected String getAsJsonString() {
        // Replaces any payload with the adjustment fields on every serialization. Must come before
        // super, which reads it.
        setJsonObject(mPaymentAmountAdjustmentHolder.buildToCpJson());
        return super.getAsJsonString();
    }

    @Override
    public CommerceTrigger generateResponse() {
        // Terminal message: nothing answers an adjustment response.
        return null;
    }

    @Override
    public String getName() {
        return NAME;
    }
}
