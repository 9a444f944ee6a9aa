/*
 * Volley JSON request that passes every argument unchanged to JsonObjectRequest and adds no
 * behaviour of its own.
 */
package br.com.minonia.libctfclient.util;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/** Requisicao JSON ao servidor de registro. */
public class CtfJsonRequest extends JsonObjectRequest {

    public CtfJsonRequest(int method, String url, JSONObject body, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
    }
}
