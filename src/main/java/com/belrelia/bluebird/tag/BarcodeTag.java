/*
 * Holds one scanned code and serializes it as a JSON object with the single key "barcode".
 */
package com.belrelia.bluebird.tag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A code read by a barcode scanner.
 */
public class BarcodeTag {
    private String barcode;

    public BarcodeTag(final String barcode) {
        this.barcode = barcode;
    }

    public String getBarcode() {
        return barcode;
    }

    public String toJSON() {
        final JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("barcode", getBarcode());

        } catch (final JSONException e) {
            e.printStackTrace();

            // Returns an empty string on a JSON error. If barcode is null, put drops the key and
            // the result is "{}".
            return "";
        }

        return jsonObject.toString();
    }
}
