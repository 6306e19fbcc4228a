/*
 * A ModelRequest fixed to POST, whose addSecurityPostParameter puts values into the request body
 * only.
 */
package com.bralefen.sdk.hjbase.network.Request;

/**
 * A ModelRequest carrying parameters that must not appear in the URL (and so not in logs or
 * proxies): they go in the POST body only.
 */
public class SecurityModelRequest<T> extends ModelRequest<T> {

    public SecurityModelRequest(String url, ModelRequestListener listener) {
        // Always POST; no constructor takes another method.
        super(METHOD_POST, url, listener);
    }

    public void addSecurityPostParameter(String key, String value) {
        addPostParameter(key, value);
    }
}
