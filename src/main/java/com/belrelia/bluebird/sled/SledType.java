/*
 * Wraps an integer sled type code and renders it as JSON under the key sledType.
 */
package com.belrelia.bluebird.sled;

import org.json.JSONException;
import org.json.JSONObject;

public class SledType {
    private int sledType;

    public SledType(final int sledType) {
        this.sledType = sledType;
    }

    public int getSledType() {
        return sledType;
    }

    /**
     * Only 0 and 1 have names of their own. Every other value, negative ones included, is reported
     * as EXTERNAL, so 2 and 3 both give EXTERNAL. A JSONException yields an empty string.
     */
    public String toJSON() {
        final JSONObject jsonObject = new JSONObject();

        try {
            String sledType;

            switch (getSledType()) {
                case 0:
                    sledType = "UNKNOWN";
                    break;
                case 1:
                    sledType = "INTERNAL";
                    break;
                default:
                    sledType = "EXTERNAL";
                    break;
            }

            jsonObject.put("sledType", sledType);

        } catch (final JSONException e) {
            e.printStackTrace();

            return "";
        }

        return jsonObject.toString();
    }
}
