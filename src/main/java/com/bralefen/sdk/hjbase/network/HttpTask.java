/*
 * Bridges an OkHttp Call to its HttpRequest, handing over a failure, an HTTP error or the body on
 * OkHttp's callback thread. setRequest must be called before enqueue, because the callbacks read
 * the request field.
 */
package com.bralefen.sdk.hjbase.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * One request on its way: hands the reply or the failure of its call to the request.
 */
public class HttpTask {
    private HttpRequest request;

    public void setRequest(HttpRequest request) {
        this.request = request;
    }

    public void enqueue(Call call) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Any connection or I/O failure reports ERROR_NETWORK, whatever the exception.
                request.onError(new HttpError(e.getMessage(), e), HttpRequest.ERROR_NETWORK, "网络连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx status passes itself as errCode, e.g. 404 with its reason
                        // phrase, apart from the negative local codes.
                        request.onError(new HttpError("HTTP " + response.code()), response.code(), response.message());
                        return;
                    }
                    request.onReply(response.body() != null ? response.body().string() : null);
                } finally {
                    response.close();
                }
            }
        });
    }
}
