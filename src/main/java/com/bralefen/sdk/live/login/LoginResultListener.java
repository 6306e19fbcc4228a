/*
 * Maps an HJSDK login result to LoginCallback: 0 means success, and any other value is passed on
 * as the error code with a null message. A null callback makes it a no-op.
 */
package com.bralefen.sdk.live.login;

import com.bralefen.sdk.login.LoginListener;

final class LoginResultListener implements LoginListener {
    final LoginHelper.LoginCallback callback;

    LoginResultListener(LoginHelper.LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLoginResult(int result) {
        if (callback != null) {
            if (result == 0) {
                callback.onSuccess();
            } else {
                callback.onFailure(result, null);
            }
        }
    }
}
