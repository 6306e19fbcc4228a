/*
 * Entry point that passes a request to HttpManager.executeAsync and returns its HttpTask.
 */
package com.bralefen.sdk.hjbase.network;

/**
 * Sends the SDK's requests (Request.*) asynchronously.
 */
public class HttpClient {

    public static HttpTask addRequest(HttpRequest request) {
        return HttpManager.executeAsync(request);
    }
}
