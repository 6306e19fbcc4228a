/*
 * Builds and queues the cover-upload POST. The user's token goes into the query through
 * formatUrlByMethod, then either a file part or a url form field is added. The reply is handled by
 * a CoverUploadListener that wraps the caller's callback.
 */
package com.bralefen.sdk.live;

import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpRequest;
import com.bralefen.sdk.hjbase.network.HttpTask;
import com.bralefen.sdk.hjbase.network.HttpUtils;
import com.bralefen.sdk.hjbase.network.Request.JsonRequest;
import com.bralefen.sdk.hjbase.network.Request.JsonRequestListener;
import com.bralefen.sdk.live.login.LoginHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

class CoverUploader {
    /**
     * Created eagerly, so getInstance needs no lazy-init check.
     */
    private static CoverUploader instance = new CoverUploader();

    private CoverUploader() {
    }

    public static synchronized CoverUploader getInstance() {
        return instance;
    }

    public HttpTask upload(File file, String url, final PartnerResultCallback<String> resultCallback) {
        JsonRequestListener listener = new CoverUploadListener(CoverUploader.this, resultCallback);
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("token", LoginHelper.getUserToken());
        String uri = "https://api.open.livestream.example/live/uploadCover";
        uri = HttpUtils.formatUrlByMethod(uri, mParams);
        // 1: POST
        JsonRequest request = new JsonRequest(HttpRequest.METHOD_POST, uri, listener);
        // The file wins when both file and url are given. With neither, failure -1 is reported
        // through the listener at once and null is returned instead of an HttpTask, so callers
        // must accept a null task.
        if (file != null) {
            request.addPostParameter("uploadid", "cover_img");
            request.addFiles(file.getAbsolutePath());
        } else if (url != null) {
            request.addPostParameter("url", url);
        } else {
            listener.onFailure(null, -1, "参数为空");
            return null;
        }
        return HttpClient.addRequest(request);
    }
}
