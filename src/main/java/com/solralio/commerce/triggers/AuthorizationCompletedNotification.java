/*
 * Reports that an authorization finished, carrying the auth entity and a Payment with amount, auth
 * code, result and response text. These are kept in a nested AuthorizationCompletedHolder. Parsing
 * first copies Trans_Id into the attached transaction, then fills the holder from the same JSON,
 * and getAsJsonString writes the holder back out. The payment getters read through the holder's
 * Payment, so they return null until a payment is set or parsed.
 */
package com.solralio.commerce.triggers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solralio.commerce.entities.ICpToJson;
import com.solralio.commerce.entities.Payment;
import com.solralio.commerce.entities.Transaction;
import com.solralio.utilities.CPBaseParcel;
import com.solralio.utilities.Log;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents CP_SYSTEM_NOTIFIES_AUTHORIZATION_COMPLETED trigger.
 */

@SuppressWarnings({"unused", "WeakerAccess"})
public class AuthorizationCompletedNotification extends CommerceTrigger {

  private static final String TAG = "AuthorizationCompletedNotification";

  public static final String NAME = "CP_SYSTEM_NOTIFIES_AUTHORIZATION_COMPLETED";

  public static final String RESP_NAME = "CP_SYSTEM_GETS_RESP_AUTHORIZATION_COMPLETED";

  public static class AuthorizationCompletedHolder extends CPBaseParcel implements ICpToJson {
    @Override
    public JSONObject buildToCpJson() {
      JSONObject jo = new JSONObject();
      try {
        // putOpt skips a null entity. The payment writes its own keys into this same flat object
        // rather than a nested one, which matches how buildFromCpJson reads both from one object.
        jo.putOpt("Auth_Entity", this.mAuthEntity);
        if (this.mPayment != null) {
          this.mPayment.writeToJson(jo);
        }
      } catch (JSONException e) {
        Log.w(TAG, "SDK Unable to put value into this object. "+e.getMessage());
      }
      return jo;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected <CPEntityType extends CPBaseParcel> CPEntityType buildFromCpJson(@NonNull JSONObject json, @Nullable CPEntityType optionalExisting) {
      // With no existing instance the holder fills itself.
      AuthorizationCompletedHolder authorizationCompletedHolder = optionalExisting != null ? (AuthorizationCompletedHolder)optionalExisting : this;
      String tempStr = json.optString("Auth_Entity", null);
      if (tempStr != null) {
        authorizationCompletedHolder.mAuthEntity = tempStr;
      }
      // The payment is read from the same top-level JSON, passing this holder's current payment as
      // the existing instance.
      authorizationCompletedHolder.mPayment = Payment.buildFromCpJson(json,Payment.class,mPayment);
      return (CPEntityType)authorizationCompletedHolder;
    }
    private String mAuthEntity;
    private Payment mPayment;
  }

  private AuthorizationCompletedHolder mAuthorizationCompletedHolder = new AuthorizationCompletedHolder();

  @Override
  public String getName() {
    return NAME;
  }

  @Override
  public CommerceTrigger generateResponse() {
    return new CommerceTriggerResponse(RESP_NAME);
  }

  public void setPayment(Payment payment) {
    this.mAuthorizationCompletedHolder.mPayment = payment;
  }

  @Nullable
  public String getTransactionId() {
    Transaction tr = this.getTransaction();
    return tr != null ? tr.getTransactionId() : null;
  }

  @NonNull
  public BigDecimal getApprovedAmount() {
    Payment p = this.mAuthorizationCompletedHolder.mPayment;
    return p != null ? p.getPaymentAmount() : null;
  }

  @Nullable
  public String getAuthCode() {
    Payment p = this.mAuthorizationCompletedHolder.mPayment;
    return p != null ? p.getAuthCode() : null;
  }

  @NonNull
  public String getAuthResult() {
    // Maps USER_CANCELLED to the string "ABORTED" and reports every other result by its enum
    // constant name; a missing payment yields null.
    Payment p = this.mAuthorizationCompletedHolder.mPayment;
    if(p == null) return null;
    Payment.AuthorizationResult rs = p.getAuthResult();
    if (rs == Payment.AuthorizationResult.USER_CANCELLED) return "ABORTED";
    return rs.name();
  }

  @Nullable
  public String getAuthResponseText() {
    Payment p = this.mAuthorizationCompletedHolder.mPayment;
    return p != null ? p.getAuthResponseText() : null;
  }

  @Nullable
  public String getAuthEntity() {
    return this.mAuthorizationCompletedHolder.mAuthEntity;
  }

  @SuppressWarnings("WeakerAccess")
  public void setAuthEntity(String entity) {
    this.mAuthorizationCompletedHolder.mAuthEntity = entity;
  }

  @Override
  protected void setHandle(@NonNull String handle) {
    super.setHandle(handle);
  }

  @Override
  protected void populateMessageFromJson(@NonNull JSONObject root) {
    super.populateMessageFromJson(root);
    // Trans_Id updates only a transaction that is already attached, and only when the key is
    // present; otherwise the existing id stays.
    Transaction tr = this.getTransaction();
    if(tr != null) {
      String s = this.getJsonObject().optString("Trans_Id", null);
      if (s != null) tr.setTransactionId(s);
    }
    // The current holder is passed as the existing instance, and the holder's parse keeps
    // Auth_Entity when that key is missing.
    this.mAuthorizationCompletedHolder = AuthorizationCompletedHolder.buildFromCpJson(this.getJsonObject(),AuthorizationCompletedHolder.class,mAuthorizationCompletedHolder);
  }

  @Override
  protected String getAsJsonString() {
    // Rebuilt from the holder on every call, replacing the JSON object held before.
    this.setJsonObject(mAuthorizationCompletedHolder.buildToCpJson());
    return super.getAsJsonString();
  }
}
