/*
 * Wraps the order reference string read from a request's "nsu" field. Its value-based equals and
 * hashCode make it the key of LioPaymentManager's order map, so two requests carrying the same
 * string reach the same order.
 */
package com.belrelia.lio;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
class NSU {
    private final String value;

    NSU(String value) {
        this.value = value;
    }

    final String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof NSU && value.equals(((NSU) other).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    static NSU fromJSONObject(JSONObject json) throws JSONException {
        return new NSU(json.getString("nsu"));
    }
}
