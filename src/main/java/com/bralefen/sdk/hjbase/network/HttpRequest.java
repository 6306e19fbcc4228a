/*
 * Base of the SDK's server requests. Subclasses supply the URL and parse the JSON, while this
 * class builds the headers and the form or multipart body. HttpTask calls onReply or onError on
 * the network thread. onReply checks for JSON, then the errno, then runs parse there. Both paths
 * post to the UI thread, so each reply ends in exactly one deliverResponse or deliverFailure.
 */
package com.bralefen.sdk.hjbase.network;

import android.text.TextUtils;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.thread.ThreadHelper;
import com.bralefen.sdk.hjbase.utils.UserUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * A request to the SDK server (HttpConstant). The server answers
 * {"errno":0,"errmsg":"","data":...}; errno 0 is success, any other errno reaches the listener's
 * onFailure with the server's errmsg. The signed-in user's token goes with every request in the
 * "token" header. Listeners are called on the UI thread.
 */
public abstract class HttpRequest {
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    /** local error codes: no answer / an answer that is not JSON */
    public static final int ERROR_NETWORK = -1;
    public static final int ERROR_PARSE = -2;

    /** 0 GET, 1 POST */
    public int mMethod;
    protected final String mUrl;
    /**
     * LinkedHashMap keeps parameters in insertion order. Adding a key again replaces its value but
     * keeps its first position.
     */
    protected final Map<String, String> mPostParams = new LinkedHashMap<>();
    protected final List<String> mFiles = new ArrayList<>();

    protected HttpRequest(int method, String url) {
        mMethod = method;
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public Object getTag() {
        return this;
    }

    public Headers getRequestHeaders() {
        Headers.Builder builder = new Headers.Builder();
        String token = UserUtils.getUserToken();
        // No token header is sent when no user is signed in or the token is empty.
        if (!TextUtils.isEmpty(token)) {
            builder.add("token", token);
        }
        return builder.build();
    }

    /**
     * A parameter of the request body; it makes the request a POST.
     */
    public void addPostParameter(String key, String value) {
        // A null key or value is dropped and does not switch the request to POST.
        if (key != null && value != null) {
            mPostParams.put(key, value);
            mMethod = METHOD_POST;
        }
    }

    /**
     * A file sent with the POST as multipart part "file".
     */
    public void addFiles(String path) {
        if (path != null) {
            mFiles.add(path);
            mMethod = METHOD_POST;
        }
    }

    public boolean isFilePost() {
        return !mFiles.isEmpty();
    }

    public boolean isStreamPost() {
        return false;
    }

    public RequestBody getRequestBody() {
        // Encodes only the parameters; added files are ignored here, so a request with files needs
        // getRequestBodyFile.
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : mPostParams.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    public RequestBody getRequestBodyFile() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : mPostParams.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        for (String path : mFiles) {
            File file = new File(path);
            // Every file goes under the same part name, file, with its own file name and a generic
            // binary type. The File is read only when the body is written, so it must still exist
            // then.
            builder.addFormDataPart("file", file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        return builder.build();
    }

    /**
     * Turns the server's JSON into what the listener gets; runs on the network thread.
     */
    protected abstract Object parse(JSONObject json) throws Exception;

    protected abstract void deliverResponse(Object response);

    protected abstract void deliverFailure(HttpError error, int errCode, String errMsg);

    /**
     * The reply body of an answered request (called by HttpTask on the network thread).
     */
    final void onReply(String body) {
        JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (JSONException | NullPointerException e) {
            LogUtils.d("http", "not json: ", mUrl, " -> ", body);
            onError(new HttpError("bad reply", e), ERROR_PARSE, "数据解析失败");
            return;
        }
        // A missing errno counts as 0, success. For example, {"errno":1001,"errmsg":"x"} reaches
        // deliverFailure with code 1001 and message x, and parse is never called.
        int errno = json.optInt("errno", 0);
        if (errno != 0) {
            String msg = json.optString("errmsg");
            onError(new HttpError(msg), errno, msg);
            return;
        }
        final Object result;
        try {
            // Runs on the network thread, so decoding stays off the UI thread. Any exception
            // becomes ERROR_PARSE.
            result = parse(json);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
            onError(new HttpError("bad data", e), ERROR_PARSE, "数据解析失败");
            return;
        }
        // Only the delivery switches threads; result is final so the Runnable can capture it.
        ThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                deliverResponse(result);
            }
        });
    }

    /**
     * A failed request: no answer, an HTTP error status, an unreadable reply or an errno.
     */
    final void onError(final HttpError error, final int errCode, final String errMsg) {
        // Logged on the calling thread, then delivered on the UI thread in the same way as a
        // success.
        LogUtils.d("http", "failed: ", mUrl, " errCode=", errCode, " errMsg=", errMsg);
        ThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                deliverFailure(error, errCode, errMsg);
            }
        });
    }
}
