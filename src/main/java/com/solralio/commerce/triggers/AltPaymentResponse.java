/*
 * Carries the result of an alternate payment: approved amount, auth code, payment method and
 * redeemed units. The values live in an inner holder. The public setters write into it,
 * populateMessageFromJson fills it from the incoming JSON, and getAsJsonString turns it back into
 * JSON before deferring to the base class. generateResponse returns null, so no further trigger
 * follows this one.
 */
package com.solralio.commerce.triggers;

import android.support.annotation.NonNull;

import com.solralio.commerce.entities.ICpToJson;
import com.solralio.utilities.ConversionUtility;
import com.solralio.utilities.Log;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class AltPaymentResponse extends CommerceTrigger {

    private static final String TAG = "AltPaymentResponse";

    public static final String NAME = "CP_SYSTEM_RECEIVES_ALT_PAYMENT";

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Created eagerly so the getters and setters need no null check; every field starts null.
     */
    private AlternatePaymentHolder mAlternatePaymentHolder = new AlternatePaymentHolder();

    @Override
    protected void populateMessageFromJson(@NonNull JSONObject root) {
        super.populateMessageFromJson(root);
        // Keys are read in order with optString, so a missing key (as buildToCpJson leaves out an
        // unset field) only leaves its own field null. An unparseable amount stops parsing, and
        // the fields after it keep their previous values.
        JSONObject jo = this.getJsonObject();
        if (jo != null) {
            try {
                // Only the amount goes through parseAmount; the three string fields are stored
                // exactly as read.
                this.setAltApprovedAmount(ConversionUtility.parseAmount(jo.optString("Alt_Approved_Amount", null)));
                this.setAuthCode(jo.optString("Auth_Code", null));
                this.setPaymentMethod(jo.optString("Method_Of_Payment", null));
                this.setRedeemedUnits(jo.optString("Redeemed_Units", null));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public CommerceTrigger generateResponse() {
        return null;
    }

    public BigDecimal getAltApprovedAmount() {
        return mAlternatePaymentHolder.mAltApprovedAmount;
    }

    public void setAltApprovedAmount(BigDecimal mAltApprovedAmount) {
        this.mAlternatePaymentHolder.mAltApprovedAmount = mAltApprovedAmount;
    }

    public String getAuthCode() {
        return mAlternatePaymentHolder.mAuthCode;
    }

    public void setAuthCode(String mAuthCode) {
        this.mAlternatePaymentHolder.mAuthCode = mAuthCode;
    }

    public String getPaymentMethod() {
        return mAlternatePaymentHolder.mPaymentMethod;
    }

    public void setPaymentMethod(String mPaymentMethod) {
        this.mAlternatePaymentHolder.mPaymentMethod = mPaymentMethod;
    }

    public String getRedeemedUnits() {
        return mAlternatePaymentHolder.mRedeemedUnits;
    }

    public void setRedeemedUnits(String mRedeemedUnits) {
        this.mAlternatePaymentHolder.mRedeemedUnits = mRedeemedUnits;
    }

    @Override
    protected void setHandle(@NonNull String handle) {
        super.setHandle(handle);
    }

    @Override
    protected String getAsJsonString() {
        // Rebuilding on every call means values set after parsing or construction show up in the
        // output. The JSON object held before is replaced.
        this.setJsonObject(mAlternatePaymentHolder.buildToCpJson());
        return super.getAsJsonString();
    }

    /**
     * A non-static inner class, so buildToCpJson can read the fields through the outer getters;
     * the holder has no accessors of its own.
     */
    private class AlternatePaymentHolder implements ICpToJson {

        private BigDecimal mAltApprovedAmount;

        private String mAuthCode;

        private String mPaymentMethod;

        private String mRedeemedUnits;

        @NonNull
        @Override
        public JSONObject buildToCpJson() {
            // put drops a key whose value is null, so unset string fields are absent from the
            // output. A JSONException loses only the keys after the failing put, and the partly
            // filled object is still returned.
            JSONObject jo = new JSONObject();
            try {
                jo.put("Alt_Approved_Amount", ConversionUtility.convertToString(AltPaymentResponse.this.getAltApprovedAmount()));
                jo.put("Auth_Code", AltPaymentResponse.this.getAuthCode());
                jo.put("Method_Of_Payment", AltPaymentResponse.this.getPaymentMethod());
                jo.put("Redeemed_Units", AltPaymentResponse.this.getRedeemedUnits());
            } catch (JSONException e) {
                Log.w(TAG, "SDK Unable to put value into this object. " + e.getMessage());
            }
            return jo;
        }
    }
}
