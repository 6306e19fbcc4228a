/*
 * Narrows a JsonRequest's reply to its "data" object before the listener sees it, and changes only
 * parse; delivery stays in JsonRequest.
 */
package com.bralefen.sdk.hjbase.network.Request;

import org.json.JSONObject;

/**
 * A request whose listener gets only the reply's "data" object (an empty object when the reply
 * has none).
 */
public class JsonObjectRequest extends JsonRequest {

    /**
     * @param method 0 GET, 1 POST
     */
    public JsonObjectRequest(int method, String url, JsonRequestListener listener) {
        super(method, url, listener);
    }

    @Override
    protected Object parse(JSONObject json) throws Exception {
        // optJSONObject yields null when data is missing or is not an object, such as an array, so
        // both cases reach the listener as an empty object.
        JSONObject data = json.optJSONObject("data");
        return data != null ? data : new JSONObject();
    }
}
