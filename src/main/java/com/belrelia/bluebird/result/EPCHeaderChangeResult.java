/*
 * Holds an original EPC string and a status string for a header change, and turns them into JSON
 * object text with the keys originalEPC and status.
 */
package com.belrelia.bluebird.result;

import org.json.JSONException;
import org.json.JSONObject;

public class EPCHeaderChangeResult {
    private String originalEPC;
    private String status;

    public EPCHeaderChangeResult(final String originalEPC, final String status) {
        this.originalEPC = originalEPC;
        this.status = status;
    }

    public String getOriginalEPC() {
        return originalEPC;
    }

    public String getStatus() {
        return status;
    }

    /**
     * If building the object throws JSONException, the method returns an empty string instead of
     * JSON.
     */
    public String toJSON() {
        final JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("originalEPC", getOriginalEPC());
            jsonObject.put("status", getStatus());

        } catch (final JSONException e) {
            e.printStackTrace();

            return "";
        }

        return jsonObject.toString();
    }
}
