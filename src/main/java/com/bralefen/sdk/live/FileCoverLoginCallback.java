/*
 * Login callback that uploads a local file as the cover through the CoverUploader singleton once
 * login succeeds. A login failure is passed on, with its code and message, to the partner callback
 * if it is set.
 */
package com.bralefen.sdk.live;

import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.live.login.LoginHelper;

import java.io.File;

final class FileCoverLoginCallback implements LoginHelper.LoginCallback {
    final File file;
    final PartnerResultCallback callback;

    FileCoverLoginCallback(File file, PartnerResultCallback callback) {
        this.file = file;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        CoverUploader.getInstance().upload(file, null, callback);
    }

    @Override
    public void onFailure(int errorNo, String errorMsg) {
        if (callback != null) {
            callback.onFailure(errorNo, errorMsg);
        }
    }

}
