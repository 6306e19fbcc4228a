/*
 * Handles the server's reply to a resume request: success only logs the JSON, while failure ends
 * the live through finishLive with the server's error code and message.
 */
package com.bralefen.sdk.live.manager;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.JsonRequestListener;

import org.json.JSONObject;

class ResumeLiveListener implements JsonRequestListener {
    final LivingManager owner;

    ResumeLiveListener(LivingManager owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Object response) {
        // Assumes the request delivers a JSONObject; any other type fails the cast.
        onResumeSuccess((JSONObject) response);
    }

    public void onResumeSuccess(JSONObject json) {
        LogUtils.d(LivingManager.TAG, "netRequestResumeLive:" + json.toString());
    }

    @Override
    public void onFailure(HttpError error, int errCode, String errMsg) {
        LogUtils.d(LivingManager.TAG, "netRequestResumeLive errCode=" + errCode + ", errMsg=" + errMsg);
        owner.finishLive(errCode, errMsg);
    }
}
