/*
 * Base for API messages that wraps each message's own payload in a shared envelope. When reading,
 * populateMessageFromJson takes the handle, app id and app version from the "API" object and makes
 * its "Payload" the current JSON object for subclasses to parse. When writing, getAsJsonString
 * nests the name, those three values and the current JSON object under "API" and returns the text.
 */
package com.solralio.commerce.api;

import android.support.annotation.NonNull;

import com.solralio.commerce.CommerceMessage;
import com.solralio.utilities.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an API Message.
 */
public abstract class CommerceApi extends CommerceMessage {

    /**
     * Used for logging
     */
    private static final String TAG = CommerceApi.class.getSimpleName();

    /**
     * The prefix used to construct the message name
     */
    public static final String MESSAGE_NAME_PREFIX = "CP_APP_";

    @Override
    protected void populateMessageFromJson(@NonNull JSONObject jsonObject) {
        // API specific
        JSONObject apiJsonObject = jsonObject.optJSONObject("API");
        JSONObject apiPayloadJsonObject = null;
        if (apiJsonObject != null) {
            // optString without a fallback returns an empty string for a missing key, so these
            // setters get no null from here.
            setHandle(apiJsonObject.optString("Handle"));
            setCpAppId(apiJsonObject.optString("CP_App_Id"));
            setCpAppVersion(apiJsonObject.optString("CP_App_Version"));
            apiPayloadJsonObject = apiJsonObject.optJSONObject("Payload");
        }

        // use the payload as this message's JSON object
        if (apiPayloadJsonObject != null) {
            setJsonObject(apiPayloadJsonObject);
        } else {
            // Without an "API" object or a payload, an empty object is used, so subclasses always
            // have a JSON object to parse.
            setJsonObject(new JSONObject());
        }
    }

    @Override
    protected String getAsJsonString() {
        JSONObject rootJsonObject = new JSONObject();

        JSONObject apiJsonObject = new JSONObject();

        // append the API object to the root
        try {
            apiJsonObject.put("Name", getName());
            apiJsonObject.put("Handle", getHandle());
            apiJsonObject.put("CP_App_Id", getCpAppId());
            apiJsonObject.put("CP_App_Version", getCpAppVersion());
            apiJsonObject.put("Payload", getJsonObject());
            rootJsonObject.put("API", apiJsonObject);
        } catch (JSONException e) {
            // If a put fails, the envelope may be incomplete, and if "API" was never attached the
            // result is "{}".
            Log.w(TAG, "Unable to build JSON for " + getName() + ". " + e.getMessage());
        }
        return rootJsonObject.toString();
    }

    /**
     * Returns the message type of API messages
     */
    @Override
    @NonNull
    public String getMessageType() {
        return MESSAGE_TYPE_PAYMENTAPI;
    }

    @Override
    protected String getCpAppId() {
        return super.getCpAppId();
    }

    @Override
    protected String getCpAppVersion() {
        return super.getCpAppVersion();
    }
}
