/*
 * Sends HttpRequest objects through one OkHttpClient held by a lazily created singleton.
 * buildRequest turns each HttpRequest into an OkHttp Request. executeAsync then enqueues that
 * request through an HttpTask, while executeSync blocks until it can wrap the Response in an
 * HttpResponse2. Both entry points return null when given a null request.
 */
package com.bralefen.sdk.hjbase.network;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpManager {
    private static HttpManager instance;
    private OkHttpClient client = createClient();

    public static HttpManager getInstance() {
        // The null check runs both outside and inside the lock, so creation is synchronized only
        // while no instance exists.
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    private static OkHttpClient createClient() {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15000, TimeUnit.MILLISECONDS);
        builder.readTimeout(15000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(15000, TimeUnit.MILLISECONDS);
        // With retries off, OkHttp does not silently repeat a request after a connection failure,
        // so the failure reaches the caller. Each timeout is 15 s.
        builder.retryOnConnectionFailure(false);
        return builder.build();
    }

    private static Request buildRequest(HttpRequest request) {
        Request okRequest = null;

        if (request != null) {
            Request.Builder builder = new Request.Builder();
            builder.url(request.getUrl());
            builder.tag(request.getTag());
            builder.headers(request.getRequestHeaders());

            // mMethod 0 means GET and 1 means POST. A POST takes its body from getRequestBodyFile
            // for file or stream posts, and from getRequestBody otherwise. Any other value throws
            // a RuntimeException, which neither execute method catches.
            switch (request.mMethod) {
                case 0: // GET
                    builder.get();
                    break;
                case 1: // POST
                    if (request.isFilePost() || request.isStreamPost()) {
                        builder.post(request.getRequestBodyFile());
                    } else {
                        builder.post(request.getRequestBody());
                    }
                    break;

                default:
                    throw new RuntimeException("Unsupported http method.");
            }

            okRequest = builder.build();
        }

        return okRequest;
    }

    public static HttpTask executeAsync(HttpRequest request) {
        HttpTask httpTask = null;

        if (request != null) {
            OkHttpClient client = HttpManager.getInstance().getClient();
            Call call = client.newCall(HttpManager.buildRequest(request));
            httpTask = new HttpTask();
            httpTask.setRequest(request);
            httpTask.enqueue(call);
        }

        return httpTask;
    }

    /**
     * Blocks the calling thread. A null result means either a null request or an IOException,
     * which is only printed. The Response is handed to HttpResponse2 without being closed here.
     */
    public static HttpResponse2 executeSync(HttpRequest request) {
        HttpResponse2 httpResponse = null;
        if (request != null) {
            OkHttpClient client = HttpManager.getInstance().getClient();
            Call call = client.newCall(HttpManager.buildRequest(request));

            try {
                Response response = call.execute();
                httpResponse = new HttpResponse2(response);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return httpResponse;
    }
}
