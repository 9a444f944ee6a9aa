/*
 * Immutable holder for one print job, built from the JSON object the web view passes with the
 * print action.
 */
package com.belrelia.print;

import android.util.Base64;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PrintRequest {
    private final UUID uuid;
    private final int mimeType;
    private final byte[] data;
    private final int paperType;

    private PrintRequest(UUID uuid, int mimeType, byte[] data, int paperType) {
        this.uuid = uuid;
        this.mimeType = mimeType;
        this.data = data;
        this.paperType = paperType;
    }

    public UUID getUUID() {
        return uuid;
    }

    public int getMimeType() {
        return mimeType;
    }

    public byte[] getData() {
        return data;
    }

    public int getPaperType() {
        return paperType;
    }

    /**
     * Requires uuid, mimeType, data and paperType. A missing key or wrong type throws
     * JSONException, and a malformed uuid throws IllegalArgumentException. data is Base64-decoded
     * with default flags into the raw job bytes.
     */
    public static PrintRequest fromJSONObject(JSONObject jsonObject) throws JSONException {
        final UUID uuid = UUID.fromString(jsonObject.getString("uuid"));
        final int mimeType = jsonObject.getInt("mimeType");
        final byte[] data = Base64.decode(jsonObject.getString("data"), Base64.DEFAULT);
        final int paperType = jsonObject.getInt("paperType");

        return new PrintRequest(uuid, mimeType, data, paperType);
    }
}
