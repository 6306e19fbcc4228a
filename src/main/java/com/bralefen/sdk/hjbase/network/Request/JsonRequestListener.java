/*
 * Receives the outcome of a JsonRequest: the parsed JSON on success, or an error with a code and a
 * message.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.bralefen.sdk.hjbase.network.HttpError;

/**
 * Listener of a JsonRequest / JsonObjectRequest; onResponse gets an org.json.JSONObject.
 */
public interface JsonRequestListener {

    /**
     * The object is whatever the request's parse returned: the whole reply for JsonRequest, or
     * only its data object for JsonObjectRequest.
     */
    void onResponse(Object response);

    /**
     * @param error   null when the request was not sent at all
     * @param errCode the server's errno, an HTTP status, or HttpRequest.ERROR_NETWORK / ERROR_PARSE
     */
    void onFailure(HttpError error, int errCode, String errMsg);
}
