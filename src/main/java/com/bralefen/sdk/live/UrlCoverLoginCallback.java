/*
 * Same as the file variant, but the cover is given by URL: after a successful login it calls
 * upload with a null file, so the url form field is sent. Login failures reach the partner
 * callback if it is non-null.
 */
package com.bralefen.sdk.live;

import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.live.login.LoginHelper;

final class UrlCoverLoginCallback implements LoginHelper.LoginCallback {
    final String url;
    final PartnerResultCallback callback;

    UrlCoverLoginCallback(String url, PartnerResultCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        CoverUploader.getInstance().upload(null, url, callback);
    }

    @Override
    public void onFailure(int errorNo, String errorMsg) {
        if (callback != null) {
            callback.onFailure(errorNo, errorMsg);
        }
    }
}
