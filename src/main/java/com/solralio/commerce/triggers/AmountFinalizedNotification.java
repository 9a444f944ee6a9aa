/*
 * Notifies the final amount of a transaction: currency plus initial, adjusted, gratuity, final and
 * already-approved amounts. All six values live in the nested AmountFinalizedHolder. The holder
 * reads them from the incoming JSON into the current holder and writes them back out whenever
 * getAsJsonString runs. generateResponse returns a plain CommerceTriggerResponse named by
 * RESP_NAME rather than a dedicated class.
 */
package com.solralio.commerce.triggers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solralio.commerce.entities.ICpToJson;
import com.solralio.utilities.CPBaseParcel;
import com.solralio.utilities.ConversionUtility;
import com.solralio.utilities.Log;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class AmountFinalizedNotification extends CommerceTrigger {

  private static final String TAG = "AmountFinalizedNotification";

  public static final String NAME = "CP_SYSTEM_NOTIFIES_AMOUNT_FINALIZED";

  public static final String RESP_NAME = "CP_SYSTEM_GETS_RESP_AMOUNT_FINALIZED";

  /**
   * Created eagerly so the getters work before any JSON has been parsed; all fields start null
   * until they are set or parsed.
   */
  private AmountFinalizedHolder mAmountFinalizedHolder = new AmountFinalizedHolder();

  @Override
  public String getName() {
    return NAME;
  }

  @Override
  public CommerceTrigger generateResponse() {
    // The response is built from the name alone; this method sets no handle or fields on it.
    return new CommerceTriggerResponse(RESP_NAME);
  }

  @SuppressWarnings("WeakerAccess")
  @NonNull
  public String getCurrency() {
    return mAmountFinalizedHolder.mCurrency;
  }

  @SuppressWarnings("WeakerAccess")
  public void setCurrency(@NonNull String currency) {
   mAmountFinalizedHolder.mCurrency = currency;
  }

  @SuppressWarnings("WeakerAccess")
  @NonNull
  public BigDecimal getInitialAmount() {
    return mAmountFinalizedHolder.mInitialAmount;
  }

  @SuppressWarnings("WeakerAccess")
  public void setInitialAmount(@NonNull BigDecimal initialAmount) {
   mAmountFinalizedHolder.mInitialAmount = initialAmount;
  }

  @SuppressWarnings("WeakerAccess")
  @Nullable
  public BigDecimal getAdjustedAmount() {
    return mAmountFinalizedHolder.mAdjustedAmount;
  }

  @SuppressWarnings("WeakerAccess")
  public void setAdjustedAmount(@Nullable BigDecimal adjustedAmount) {
   mAmountFinalizedHolder.mAdjustedAmount = adjustedAmount;
  }

  @SuppressWarnings("WeakerAccess")
  @Nullable
  public BigDecimal getGratuityAmount() {
    return mAmountFinalizedHolder.mGratuityAmount;
  }

  @SuppressWarnings("WeakerAccess")
  public void setGratuityAmount(@Nullable BigDecimal gratuityAmount) {
   mAmountFinalizedHolder.mGratuityAmount = gratuityAmount;
  }

  @SuppressWarnings("WeakerAccess")
  @NonNull
  public BigDecimal getFinalAmount() {
    return mAmountFinalizedHolder.mFinalAmount;
  }

  @SuppressWarnings("WeakerAccess")
  public void setFinalAmount(@NonNull BigDecimal finalAmount) {
   mAmountFinalizedHolder.mFinalAmount = finalAmount;
  }

  @SuppressWarnings("WeakerAccess")
  @Nullable
  public BigDecimal getAlreadyApprovedAmount() {
    return mAmountFinalizedHolder.mAlreadyApprovedAmount;
  }

  @SuppressWarnings("WeakerAccess")
  public void setAlreadyApprovedAmount(@Nullable BigDecimal alreadyApprovedAmount) {
   mAmountFinalizedHolder.mAlreadyApprovedAmount = alreadyApprovedAmount;
  }

  @Override
  protected void populateMessageFromJson(@NonNull JSONObject root) {
    super.populateMessageFromJson(root);
    // Passes the current holder as the existing instance. The holder's buildFromCpJson overwrites
    // only the fields whose key is present in the JSON.
    this.mAmountFinalizedHolder = AmountFinalizedHolder.buildFromCpJson(this.getJsonObject(), AmountFinalizedHolder.class,this.mAmountFinalizedHolder);
  }

  @Override
  protected String getAsJsonString() {
    // Serialized from the holder on every call, so setters called after parsing show up in the
    // output. The previous JSON object is replaced.
    this.setJsonObject(mAmountFinalizedHolder.buildToCpJson());
    return super.getAsJsonString();
  }

  /**
   * Extends CPBaseParcel and overrides its buildFromCpJson; the outer class reads and writes the
   * private fields directly.
   */
  public static class AmountFinalizedHolder extends CPBaseParcel implements ICpToJson {
    /**
     * Reading and writing share these key constants, so both directions use the same names.
     */
    private static final String CP_FIELD_CURRENCY = "Currency";

    private static final String CP_FIELD_INITIAL_AMOUNT = "Initial_Amount";

    private static final String CP_FIELD_ADJUSTED_AMOUNT = "Adjusted_Amount";

    private static final String CP_FIELD_GRATUITY_AMOUNT = "Gratuity_Amount";

    private static final String CP_FIELD_FINAL_AMOUNT = "Final_Amount";

    private static final String CP_FIELD_ALREADY_APPROVED_AMOUNT = "Already_Approved_Amount";

    private String mCurrency;

    private BigDecimal mInitialAmount;

    private BigDecimal mAdjustedAmount;

    private BigDecimal mGratuityAmount;

    private BigDecimal mFinalAmount;

    private BigDecimal mAlreadyApprovedAmount;

    @NonNull
    @Override
    public JSONObject buildToCpJson() {
      // Each amount is written as the string form of its double value, so 12.50 becomes "12.5" and
      // trailing zeros are lost. A null value makes put drop the key, so unset fields are absent
      // from the JSON.
      JSONObject jo = new JSONObject();
      try {
        jo.put(CP_FIELD_CURRENCY, mCurrency);
        jo.put(CP_FIELD_INITIAL_AMOUNT, this.mInitialAmount != null ? String.valueOf(this.mInitialAmount.doubleValue()) : null);
        jo.put(CP_FIELD_ADJUSTED_AMOUNT, this.mAdjustedAmount != null ? String.valueOf(this.mAdjustedAmount.doubleValue()) : null);
        jo.put(CP_FIELD_GRATUITY_AMOUNT, this.mGratuityAmount != null ? String.valueOf(this.mGratuityAmount.doubleValue()) : null);
        jo.put(CP_FIELD_FINAL_AMOUNT, this.mFinalAmount != null ? String.valueOf(this.mFinalAmount.doubleValue()) : null);
        jo.put(CP_FIELD_ALREADY_APPROVED_AMOUNT, this.mAlreadyApprovedAmount != null ? String.valueOf(this.mAlreadyApprovedAmount.doubleValue()) : null);
      } catch (JSONException e) {
        Log.w(TAG, "SDK Unable to put value into this object. "+e.getMessage());
      }
      return jo;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <CPEntityType extends CPBaseParcel> CPEntityType buildFromCpJson(@NonNull JSONObject json, @Nullable CPEntityType optionalExisting) {
      // With no existing instance the holder fills itself. Otherwise it fills and returns the
      // instance passed in, so the caller decides which object is updated.
      AmountFinalizedHolder amountFinalizedHolder = optionalExisting != null ? (AmountFinalizedHolder)optionalExisting : this;
      // optString with a null fallback returns null only for an absent key, so a field changes
      // only when its key is present. For example, a message carrying just Final_Amount updates
      // mFinalAmount and keeps the other five values.
      String tempStr = json.optString(CP_FIELD_CURRENCY, null);
      if (tempStr != null) {
        amountFinalizedHolder.mCurrency = tempStr;
      }
      tempStr = json.optString(CP_FIELD_INITIAL_AMOUNT, null);
      if (tempStr != null) {
        amountFinalizedHolder.mInitialAmount = ConversionUtility.parseAmount(tempStr);
      }
      tempStr = json.optString(CP_FIELD_ADJUSTED_AMOUNT, null);
      if (tempStr != null) {
        amountFinalizedHolder.mAdjustedAmount = ConversionUtility.parseAmount(tempStr);
      }
      tempStr = json.optString(CP_FIELD_GRATUITY_AMOUNT, null);
      if (tempStr != null) {
        amountFinalizedHolder.mGratuityAmount = ConversionUtility.parseAmount(tempStr);
      }
      tempStr = json.optString(CP_FIELD_FINAL_AMOUNT, null);
      if (tempStr != null) {
        amountFinalizedHolder.mFinalAmount = ConversionUtility.parseAmount(tempStr);
      }
      tempStr = json.optString(CP_FIELD_ALREADY_APPROVED_AMOUNT, null);
      if (tempStr != null) {
        amountFinalizedHolder.mAlreadyApprovedAmount = ConversionUtility.parseAmount(tempStr);
      }
      // The unchecked cast matches the AmountFinalizedHolder.class that populateMessageFromJson
      // requests.
      return (CPEntityType)amountFinalizedHolder;
    }
  }
}
