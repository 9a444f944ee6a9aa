/*
 * Wraps an integer sled model code and renders it as JSON under the key sledModel.
 */
package com.belrelia.bluebird.sled;

import org.json.JSONException;
import org.json.JSONObject;

public class SledModel {
    private int sledModel;

    public SledModel(final int sledModel) {
        this.sledModel = sledModel;
    }

    public int getSledModel() {
        return sledModel;
    }

    /**
     * Codes 0 to 3 map to fixed names, and any other code is written as its decimal digits, so 7
     * becomes the string "7". The value is a string in every branch, and a JSONException yields an
     * empty string.
     */
    public String toJSON() {
        final JSONObject jsonObject = new JSONObject();

        try {
            String sledModel;

            switch (getSledModel()) {
                case 0:
                    sledModel = "UNKNOWN";
                    break;
                case 1:
                    sledModel = "INTERNAL";
                    break;
                case 2:
                    sledModel = "RFR900";
                    break;
                case 3:
                    sledModel = "RFR901";
                    break;
                default:
                    sledModel = String.valueOf(getSledModel());
                    break;
            }

            jsonObject.put("sledModel", sledModel);

        } catch (final JSONException e) {
            e.printStackTrace();

            return "";
        }

        return jsonObject.toString();
    }
}
