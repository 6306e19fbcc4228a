/*
 * Sends an HTTP request and hands either the parsed JSON reply or the failure to one
 * JsonRequestListener. HttpRequest calls parse on the reply, then deliverResponse or
 * deliverFailure, and subclasses change only parse.
 */
package com.bralefen.sdk.hjbase.network.Request;

import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpRequest;

import org.json.JSONObject;

/**
 * A request whose listener gets the server's whole JSON reply (errno, errmsg, data).
 */
public class JsonRequest extends HttpRequest {
    /**
     * May be null, and then both results and failures are dropped.
     */
    protected final JsonRequestListener listener;

    public JsonRequest(String url, JsonRequestListener listener) {
        // When no method is given, the request uses GET.
        this(METHOD_GET, url, listener);
    }

    /**
     * @param method 0 GET, 1 POST
     */
    public JsonRequest(int method, String url, JsonRequestListener listener) {
        super(method, url);
        this.listener = listener;
    }

    @Override
    protected Object parse(JSONObject json) throws Exception {
        // Passes the reply on untouched, so the listener also sees errno and errmsg next to data.
        return json;
    }

    @Override
    protected void deliverResponse(Object response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    protected void deliverFailure(HttpError error, int errCode, String errMsg) {
        if (listener != null) {
            listener.onFailure(error, errCode, errMsg);
        }
    }
}
