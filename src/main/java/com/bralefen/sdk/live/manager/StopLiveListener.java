/*
 * Logs success at debug level under LivingManager's tag but failure through LogUtils.f under the
 * live tag, so the two outcomes land with different methods and tags; neither changes state or
 * retries the request.
 */
package com.bralefen.sdk.live.manager;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.JsonRequestListener;

/**
 * Handles the stop request reply; the live is already over locally, so both outcomes are only
 * logged.
 */
class StopLiveListener implements JsonRequestListener {
    final LivingManager owner;

    StopLiveListener(LivingManager owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Object response) {
        LogUtils.d(LivingManager.TAG, "netRequestStopLive:" + response);
    }

    @Override
    public void onFailure(HttpError error, int errCode, String errMsg) {
        LogUtils.f("live", "request stop live errCode=" + errCode + ", errMsg=" + errMsg);
    }
}
