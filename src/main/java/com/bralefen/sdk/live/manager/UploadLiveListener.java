/*
 * Handles the server's reply to the start request: it stores the live id from data.live.liveid
 * and, when one is present, reports onLiveStarted and asks for wallet info; an empty id or a
 * failed request ends the live through finishLive.
 */
package com.bralefen.sdk.live.manager;

import android.text.TextUtils;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.ApiError;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.JsonRequestListener;

import org.json.JSONObject;

class UploadLiveListener implements JsonRequestListener {
    final LivingManager owner;

    UploadLiveListener(LivingManager owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Object response) {
        onUploadResponse((JSONObject) response);
    }

    public void onUploadResponse(JSONObject json) {
        LogUtils.d(LivingManager.TAG, "netRequestUploadLiveInfo:" + json.toString());
        // For {"data":{"live":{"liveid":"abc"}}} the id becomes "abc"; optString yields an empty
        // string when liveid is absent, and a missing data or live object keeps the id already
        // held.
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            JSONObject live = data.optJSONObject("live");
            if (live != null) {
                owner.liveInfo.liveId = live.optString("liveid");
            }
        }
        if (!TextUtils.isEmpty(owner.liveInfo.liveId)) {
            if (owner.callback != null) {
                owner.callback.onLiveStarted(owner.liveInfo.liveId, owner.liveInfo.sn, owner.content);
            }
            owner.requestWalletInfo();
        } else {
            LogUtils.f("live", "request upload live info errCode=300, errMsg=" + ApiError.getMessage(300));
            owner.finishLive(300, ApiError.getMessage(300));
        }
    }

    @Override
    public void onFailure(HttpError error, int errCode, String errMsg) {
        LogUtils.f("live", "request upload live info errCode=" + errCode + ", errMsg=" + errMsg);
        owner.finishLive(errCode, errMsg);
    }
}
