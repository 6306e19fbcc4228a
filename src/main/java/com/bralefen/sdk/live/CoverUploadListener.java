/*
 * Turns the JSON reply of a cover upload into the partner callback: it reads data.cover_url,
 * stores a non-empty value in LiveConfig.coverUrl, and passes HTTP failures on with their code and
 * message unchanged.
 */
package com.bralefen.sdk.live;

import android.text.TextUtils;

import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.JsonRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

class CoverUploadListener implements JsonRequestListener {
    final CoverUploader uploader;
    final PartnerResultCallback callback;

    CoverUploadListener(CoverUploader uploader, PartnerResultCallback callback) {
        this.uploader = uploader;
        this.callback = callback;
    }

    @Override
    public void onResponse(Object response) {
        // The cast assumes the response is a JSONObject; any other type throws ClassCastException
        // here.
        JSONObject object = (JSONObject) response;
        handleResponse(object);
    }

    public void handleResponse(JSONObject response) {
        // If "data" is missing or not an object, the exception is printed and coverUrl stays null,
        // while optString gives "" when cover_url is absent. So onSuccess may get null or an empty
        // string, and only a non-empty URL replaces LiveConfig.coverUrl.
        String coverUrl = null;
        try {
            JSONObject data = response.getJSONObject("data");
            coverUrl = data.optString("cover_url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(coverUrl)) {
            LiveConfig.coverUrl = coverUrl;
        }
        if (callback != null) {
            callback.onSuccess(coverUrl);
        }
    }

    @Override
    public void onFailure(HttpError error, int errorNo, String errorMsg) {
        if (callback != null) {
            callback.onFailure(errorNo, errorMsg);
        }
    }
}
