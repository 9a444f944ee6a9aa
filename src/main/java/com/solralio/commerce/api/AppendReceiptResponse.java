/*
 * Carries the outcome of an append-receipt request: an APIResult and an optional error
 * description, both kept in a nested holder. For incoming JSON, populateMessageFromJson lets
 * CommerceApi unwrap the payload first and then fills the existing holder from it. For outgoing
 * JSON, getAsJsonString turns the holder into the payload before CommerceApi wraps it under the
 * name returned by getName.
 */
package com.solralio.commerce.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solralio.commerce.entities.ICpToJson;
import com.solralio.utilities.CPBaseParcel;
import com.solralio.utilities.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AppendReceiptResponse tells whether or not a request to append content to a receipt was successful.
 */
public class AppendReceiptResponse extends CommerceApi {
    /**
     * The 'name' of the response.
     */
    public static final String NAME = "CP_APP_RECEIVES_APPEND_RECEIPT";

    /**
     * Used for logging
     */
    private static final String TAG = AppendReceiptResponse.class.getSimpleName();

    /**
     * The AppendReceiptResponseHolder for this response
     */
    private AppendReceiptResponseHolder mAppendReceiptResponseHolder = new AppendReceiptResponseHolder();

    /**
     * These three overrides only forward to CommerceApi and add no behavior.
     */
    @Override
    protected void setHandle(@NonNull String handle) {
        super.setHandle(handle);
    }

    @Override
    protected void setCpAppId(String bundleId) {
        super.setCpAppId(bundleId);
    }

    @Override
    protected void setCpAppVersion(String bundleVersionName) {
        super.setCpAppVersion(bundleVersionName);
    }

    @Override
    protected void populateMessageFromJson(@NonNull JSONObject jsonObject) {
        // This must run first, because the superclass replaces the JSON object with the "Payload"
        // object, or with an empty one when there is none, and getJsonObject then returns that
        // payload for the holder to read.
        super.populateMessageFromJson(jsonObject);
        mAppendReceiptResponseHolder = AppendReceiptResponseHolder.buildFromCpJson(getJsonObject(), AppendReceiptResponseHolder.class, mAppendReceiptResponseHolder);
    }


    /**
     * Sets the result.
     *
     * @param result the result
     */
    public void setResult(APIResult result) {
        mAppendReceiptResponseHolder.mResult = result;
    }

    /**
     * Sets the error description.
     *
     * @param errorDescription the error description
     */
    public void setErrorDescription(String errorDescription) {
        mAppendReceiptResponseHolder.mErrorDescription = errorDescription;
    }


    /**
     * Returns the Result of the posting as an APIResult
     *
     * @return APIResult of the posting
     */
    public @NonNull
    APIResult getResult() {
        return mAppendReceiptResponseHolder.mResult;
    }

    /**
     * Returns a String value of  any error message
     */
    public @Nullable
    String getErrorDescription() {
        return mAppendReceiptResponseHolder.mErrorDescription;
    }

    @Override
    protected String getAsJsonString() {
        // The payload must be set before super builds the envelope, because the superclass reads
        // it through getJsonObject.
        setJsonObject(mAppendReceiptResponseHolder.buildToCpJson());
        return super.getAsJsonString();
    }


    @Override
    public String getName() {
        return NAME;
    }

    /**
     * The AppendReceiptResponseHolder for this response
     */
    public static class AppendReceiptResponseHolder extends CPBaseParcel implements ICpToJson {
        private APIResult mResult;
        private String mErrorDescription;

        @Override
        protected <CPEntityType extends CPBaseParcel> CPEntityType buildFromCpJson(@NonNull JSONObject jsonObject, @Nullable CPEntityType entity) {
            // Fills the holder passed in when there is one, otherwise this instance, and returns
            // it cast to the caller's type.
            AppendReceiptResponseHolder currentInstance = entity != null ? (AppendReceiptResponseHolder) entity : this;

            // optString with a null fallback gives null when the key is absent, so a missing
            // "Result" keeps the holder's current value instead of clearing it.
            String result = jsonObject.optString("Result", null);
            if (result != null) {
                currentInstance.mResult = APIResult.parseString(result);
            }

            String errorDescription = jsonObject.optString("Error_Description", null);
            if (result != null) {
                currentInstance.mErrorDescription = errorDescription;
            }

            return (CPEntityType) currentInstance;
        }

        @Override
        public @NonNull
        JSONObject buildToCpJson() {
            JSONObject jsonObject = new JSONObject();

            try {
                // putOpt skips null values, so a result or description that was never set does not
                // appear in the payload.
                jsonObject.putOpt("Result", mResult);
                jsonObject.putOpt("Error_Description", mErrorDescription);
            } catch (JSONException e) {
                Log.w(TAG, "SDK Unable to put value into this object. ", e);
            }

            return jsonObject;
        }

    }
}
