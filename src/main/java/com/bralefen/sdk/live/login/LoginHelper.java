/*
 * Thin wrapper over HJSDK login and user queries for the live module. checkLogin adapts HJSDK's
 * integer login result into the two-method LoginCallback through LoginResultListener. An
 * HjSdkException thrown while starting the check becomes onFailure with the exception's code and
 * message.
 */
package com.bralefen.sdk.live.login;

import android.app.Activity;
import android.content.Context;

import com.bralefen.sdk.shell.HJSDK;
import com.bralefen.sdk.shell.exception.HjSdkException;

public class LoginHelper {

    public static void checkLogin(Context context, final LoginCallback callback) {
        // Only an Activity context starts the check; for any other Context the method returns
        // without calling either callback method.
        if (context instanceof Activity) {
            try {
                HJSDK.Login.checkLogin((Activity) context, new LoginResultListener(callback));
            } catch (HjSdkException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onFailure(e.errorCode, e.getMessage());
                }
            }
        }
    }

    public interface LoginCallback {
        void onSuccess();

        void onFailure(int errorNo, String errorMsg);
    }

    /**
     * 是否已经登录
     *
     * @return true 已经登录
     */
    public static boolean isLogin() {
        return HJSDK.Login.isLogin();
    }

    /**
     * @return 获得用户登录id
     */
    public static String getUserId() {
        return HJSDK.User.getUserId();
    }

    /**
     * 获得用户token
     */
    public static String getUserToken() {
        // Delegates on every call, with nothing cached here; CoverUploader puts this token into
        // the upload URL after login is checked.
        return HJSDK.User.getUserToken();
    }

    /**
     * 获取用户昵称
     */
    public static String getUserNickname() {
        return HJSDK.User.getUserNickname();
    }

    /**
     * 获取用户头像地址
     */
    public static String getUserAvatar() {
        return HJSDK.User.getUserAvatar();
    }

    /**
     * @return 获取用户认证信息
     */
    public static String getUserVerifiedName() {
        return HJSDK.User.getUserVerifiedName();
    }
}
