/*
 * Reacts to the partner share result. Success is only logged with the room id. A failure shows a
 * fixed toast through the application context, so it also works after the fragment is detached;
 * errno and msg are not shown.
 */
package com.bralefen.sdk.liveinteract.fragment;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.env.PartnerResultCallback;

/**
 * Result of the partner's share: a failure is toasted.
 */
class ShareActionListener implements PartnerResultCallback<Object> {
    final BaseInteractFragment fragment;

    ShareActionListener(BaseInteractFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object result) {
        LogUtils.d("share", "share live done, liveId=" + fragment.mRelateId);
    }

    @Override
    public void onFailure(int errno, String msg) {
        ToastUtils.showShort(AppConfig.getAppContext(), R.string.hj_ui_share_failed);
    }
}
