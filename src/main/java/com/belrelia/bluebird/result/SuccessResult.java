/*
 * Pairs a command name with its data and serializes both as a JSON object with the keys "command"
 * and "data".
 */
package com.belrelia.bluebird.result;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Success reply for a command, with its data (plain text or a JSON string).
 */
public class SuccessResult implements Result {
    private String command;
    private String data;

    public SuccessResult(final String command, final String data) {
        this.command = command;
        this.data = data;
    }

    public String getCommand() {
        return command;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toJSON() {
        final JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("command", getCommand());
            // data is put as a string, so JSON text ends up quoted and escaped inside "data"
            // rather than nested as an object. A null value leaves its key out.
            jsonObject.put("data", getData());

        } catch (final JSONException e) {
            e.printStackTrace();

            // A JSON error yields an empty string instead of an exception, so callers should treat
            // "" as no result.
            return "";
        }

        return jsonObject.toString();
    }
}
