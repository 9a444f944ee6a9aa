/*
 * Holds the arguments of a cancelOrder call, which are just the order's NSU read from the "nsu"
 * field.
 */
package com.belrelia.lio;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
class CancelOrderRequest {
    private final NSU nsu;

    CancelOrderRequest(NSU nsu) {
        this.nsu = nsu;
    }

    public final NSU getNsu() {
        return nsu;
    }

    /**
     * A missing "nsu" throws JSONException, which propagates out of Lio.execute.
     */
    public static CancelOrderRequest fromJSONObject(JSONObject json) throws JSONException {
        return new CancelOrderRequest(NSU.fromJSONObject(json));
    }
}
