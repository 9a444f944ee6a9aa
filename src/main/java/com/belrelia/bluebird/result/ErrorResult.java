/*
 * Carries a failed command's name, an error code, a message and optional data, and renders them as
 * JSON through the Result interface. The code and message can be changed after construction, but
 * the command and data cannot.
 */
package com.belrelia.bluebird.result;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorResult implements Result {
    private String command;
    private String errorCode;
    private String message;
    private String data;

    /**
     * Leaves data null, so the data key is absent from the JSON, because org.json drops a key that
     * is put with a null value.
     */
    public ErrorResult(final String command, final String errorCode, final String message) {
        this.command = command;
        this.errorCode = errorCode;
        this.message = message;
    }

    public ErrorResult(final String command, final String errorCode, final String message, final String data) {
        this.command = command;
        this.errorCode = errorCode;
        this.message = message;
        this.data = data;
    }

    public String getCommand() {
        return command;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toJSON() {
        final JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("command", getCommand());
            jsonObject.put("errorCode", getErrorCode());
            jsonObject.put("message", getMessage());
            jsonObject.put("data", getData());

        } catch (final JSONException e) {
            e.printStackTrace();

            return "";
        }

        return jsonObject.toString();
    }
}
