/*
 * Holds the arguments of a confirmOrder call, which are just the NSU of a placed order read from
 * the "nsu" field.
 */
package com.belrelia.lio;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unused", "WeakerAccess"})
class ConfirmOrderRequest {
    private final NSU nsu;

    ConfirmOrderRequest(NSU nsu) {
        this.nsu = nsu;
    }

    final NSU getNsu() {
        return nsu;
    }

    static ConfirmOrderRequest fromJSONObject(JSONObject json) throws JSONException {
        return new ConfirmOrderRequest(NSU.fromJSONObject(json));
    }
}
