/*
 * Holds the clientId and token from an init call, from which Lio builds the SDK Credentials. Both
 * fields are required, and a missing one throws JSONException from fromJSONObject.
 */
package com.belrelia.lio;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unused", "WeakerAccess"})
class InitRequest {
    private final String clientId;
    private final String token;

    InitRequest(String clientId, String token) {
        this.clientId = clientId;
        this.token = token;
    }

    final String getClientId() {
        return clientId;
    }

    final String getToken() {
        return token;
    }

    static InitRequest fromJSONObject(JSONObject json) throws JSONException {
        return new InitRequest(json.getString("clientId"), json.getString("token"));
    }
}
