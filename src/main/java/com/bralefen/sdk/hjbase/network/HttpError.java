/*
 * Checked exception carrying a failure message and, for network or parse failures, the original
 * cause.
 */
package com.bralefen.sdk.hjbase.network;

/**
 * Why a request failed: a network error, an HTTP status, an unreadable reply or an errno of the
 * SDK server.
 */
public class HttpError extends Exception {

    public HttpError(String message) {
        super(message);
    }

    public HttpError(String message, Throwable cause) {
        super(message, cause);
    }
}
