/*
 * Snapshot of a synchronous reply: the status code and the whole body read into a string.
 */
package com.bralefen.sdk.hjbase.network;

import java.io.IOException;

import okhttp3.Response;

/**
 * The reply of a synchronous request (HttpManager.executeSync), read at once.
 */
public class HttpResponse2 {
    public final int code;
    public final String body;

    public HttpResponse2(Response response) throws IOException {
        code = response.code();
        // The response is closed even if reading the body throws, so the connection is always
        // released.
        try {
            body = response.body() != null ? response.body().string() : null;
        } finally {
            response.close();
        }
    }
}
