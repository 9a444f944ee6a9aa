package com.solralio.commerce.entities;

import android.support.annotation.NonNull;

import org.json.JSONObject;

/**
 * Define the method for buildToCpJson
 */
public interface ICpToJson {
    /**
     * Convert Commerce Entity to CPJson.
     * @return JSONObject
     */
    @NonNull
    JSONObject buildToCpJson();
}
