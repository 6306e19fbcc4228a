/*
 * Logs the outcome of a praise upload; nothing is retried and failures never reach the user.
 */
package com.bralefen.sdk.liveinteract.fragment;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;

/**
 * Result of a praise upload; the hearts were already drawn, so it is only logged.
 */
class PraiseRequestCallback implements ModelRequestListener {
    final BaseInteractFragment fragment;

    PraiseRequestCallback(BaseInteractFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object response) {
        // mRelateId is read when the reply arrives, so it names the room shown at that moment.
        LogUtils.d("praise", "praise uploaded, liveId=" + fragment.mRelateId);
    }

    @Override
    public void onFailure(HttpError error, int errCode, String errMsg) {
        LogUtils.d("praise", "praise upload errCode=" + errCode + ", errMsg=" + errMsg);
    }
}
