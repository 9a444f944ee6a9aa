/*
 * Carries one adjusted amount between the Adjusted_Amount JSON key and a BigDecimal.
 * buildFromCpJson fills the given entity, or this object when none is given, and returns it.
 * buildToCpJson writes the amount back under the same key and leaves the key out when the
 * converted text is null.
 */
package com.solralio.commerce.entities;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solralio.utilities.CPBaseParcel;
import com.solralio.utilities.ConversionUtility;
import com.solralio.utilities.Log;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to an amount adjustment request: the amount the transaction is to take instead.
 */
public class AmountAdjustment extends CPBaseParcel implements ICpToJson {
    private static final String TAG = AmountAdjustment.class.getSimpleName();

    private BigDecimal mAdjustedAmount;

    public BigDecimal getAdjustedAmount() {
        return mAdjustedAmount;
    }

    public void setAdjustedAmount(BigDecimal adjustedAmount) {
        mAdjustedAmount = adjustedAmount;
    }

    @Override
    protected <CPEntityType extends CPBaseParcel> CPEntityType buildFromCpJson(
            @NonNull JSONObject source, @Nullable CPEntityType entity) {
        // Either path returns the same instance it filled, cast to the caller's type.
        AmountAdjustment adjustment = (entity != null) ? (AmountAdjustment) entity : this;
        String amount = source.optString("Adjusted_Amount", null);
        // A missing key leaves any earlier adjusted amount in place rather than clearing it.
        if (amount != null) adjustment.mAdjustedAmount = ConversionUtility.parseAmount(amount);
        return (CPEntityType) adjustment;
    }

    @NonNull
    @Override
    public JSONObject buildToCpJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("Adjusted_Amount", ConversionUtility.convertToString(mAdjustedAmount));
        } catch (JSONException e) {
            // A failed put is only logged, and the returned object then lacks that key.
            Log.w(TAG, "SDK Unable to put value into this object. " + e.getMessage());
        }
        return json;
    }
}
