/*
 * Writes the pause reply to the debug log under LivingManager's tag: a response through its string
 * form, a failure as code and message without the HttpError itself. Neither outcome changes live
 * state or retries.
 */
package com.bralefen.sdk.live.manager;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.JsonRequestListener;

/**
 * Handles the pause request reply; both outcomes are only logged.
 */
class PauseLiveListener implements JsonRequestListener {
    final LivingManager owner;

    PauseLiveListener(LivingManager owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Object response) {
        LogUtils.d(LivingManager.TAG, "netRequestPauseLive:" + response);
    }

    @Override
    public void onFailure(HttpError error, int errCode, String errMsg) {
        LogUtils.d(LivingManager.TAG, "netRequestPauseLive errCode=" + errCode + ", errMsg=" + errMsg);
    }
}
