/*
 * Handles the face-U config request result. When the response is a JSON object with a "data"
 * array, that array is stored as a string in preferences, replacing any older copy. Any other
 * response, and any failure, leaves the stored value as it was.
 */
package com.bralefen.sdk.live.ui.fair.faceu;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.JsonRequestListener;
import com.bralefen.sdk.hjbase.utils.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the face-U category list from the server (the "data" array) for FaceuLayout, which reads
 * it back under FACEU_DATA_KEY before falling back to the bundled faceu.txt.
 */
class FaceuConfigCallback implements JsonRequestListener {

    @Override
    public void onResponse(Object response) {
        // A non-object response or a missing array gives null, so nothing is written.
        JSONArray data = response instanceof JSONObject ? ((JSONObject) response).optJSONArray("data") : null;
        if (data != null) {
            PreferenceManager.putString(FaceuUtils.FACEU_DATA_KEY, data.toString());
        }
    }

    @Override
    public void onFailure(HttpError error, int errCode, String errMsg) {
        LogUtils.d("faceu", "request faceu config errCode=" + errCode + ", errMsg=" + errMsg);
    }
}
