/*
 * Static facade whose nested classes pass the partner app's calls on to shared SDK parts:
 * callbacks are stored as fields of the SDKCore singleton, user data is read and written through
 * UserUtils, and server calls are queued with HttpClient and answered later through their
 * listeners. Login holds the only multi-step flow: checkLogin answers at once for a signed-in
 * user, otherwise uses the partner's id directly or first asks the partner to sign in, and either
 * way ends in login, whose response saves the user, tells the partner and posts a UserBean event.
 */
package com.bralefen.sdk.shell;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.base.utils.ToastUtils;
import com.bralefen.sdk.hjbase.base.BaseBean;
import com.bralefen.sdk.hjbase.env.PartnerLoginCallback;
import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.env.ShareActionCallback;
import com.bralefen.sdk.hjbase.eventbus.EventBusManager;
import com.bralefen.sdk.hjbase.location.Location;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.HttpConstant;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.HttpRequest;
import com.bralefen.sdk.hjbase.network.HttpUtils;
import com.bralefen.sdk.hjbase.network.Request.JsonObjectRequest;
import com.bralefen.sdk.hjbase.network.Request.JsonRequestListener;
import com.bralefen.sdk.hjbase.network.Request.ModelRequest;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjbase.plugin.PluginCallback;
import com.bralefen.sdk.hjbase.plugin.PluginProxy;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.hjdata.bean.FocusData;
import com.bralefen.sdk.live.ui.PrepareLiveActivity;
import com.bralefen.sdk.login.LoginListener;
import com.bralefen.sdk.shell.exception.HjSdkException;
import com.bralefen.sdk.user.bean.UserBean;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Entry of the live SDK for the partner app: sign-in with the partner's account, the user's
 * feeds, starting a live and the partner's callbacks (kept in SDKCore, where the SDK screens read
 * them).
 */
public class HJSDK {
    private static final String TAG = "HJSDK";
    /** error code of a login that gave no SDK user */
    static final int ERROR_NO_USER = -3;

    public static class Login {

        /**
         * Replaces any earlier callback; login reads it only when the response arrives, so a
         * change made meanwhile affects requests already queued.
         */
        public static void setPartnerLoginCallback(PartnerLoginCallback callback) {
            SDKCore.getInstance().mPartnerLoginCallback = callback;
        }

        /**
         * Signs in to the SDK server with the partner's account (passport user.fastLogin, POST
         * partner_id, partner_token; data {uid, token, nickname, avatar, verified_name}). On success
         * the user is kept (UserUtils), the partner's PartnerLoginCallback gets
         * onPartnerLoginSuccess with the SDK user id, a login UserBean is posted and the callback gets
         * true; on failure the partner gets onPartnerLoginFail and the callback the error.
         *
         * @param activity may be null
         */
        public static void login(Activity activity, final String partnerId, final String partnerToken,
                                 final PartnerResultCallback<Boolean> callback) {
            JsonObjectRequest request = new JsonObjectRequest(HttpRequest.METHOD_POST, HttpConstant.Login.fastLogin, new JsonRequestListener() {
                @Override
                public void onResponse(Object response) {
                    // optString returns an empty string for a missing key, so an absent uid or
                    // token is caught by the check below.
                    JSONObject data = (JSONObject) response;
                    String uid = data.optString("uid");
                    String token = data.optString("token");
                    if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
                        // A reply without uid or token goes through onFailure with ERROR_NO_USER
                        // and a null HttpError, so the partner and the caller see the same path as
                        // for a server error.
                        onFailure(null, ERROR_NO_USER, "登录失败");
                        return;
                    }
                    // The user is saved first, then the partner callback, the login event and last
                    // the caller's callback run, in that order.
                    UserUtils.saveUser(partnerId, partnerToken, uid, token, data.optString("nickname"),
                            data.optString("avatar"), data.optString("verified_name"));
                    LogUtils.f(TAG, "login ok, uid=" + uid);
                    PartnerLoginCallback partner = SDKCore.getInstance().mPartnerLoginCallback;
                    if (partner != null) {
                        partner.onPartnerLoginSuccess(partnerId, partnerToken, uid);
                    }
                    // Type 1 with errno 0 is the successful login event.
                    EventBusManager.post(new UserBean(1, 0));
                    // A null callback is allowed; the partner and the event bus are told anyway.
                    if (callback != null) {
                        callback.onSuccess(true);
                    }
                }

                @Override
                public void onFailure(HttpError error, int errCode, String errMsg) {
                    LogUtils.f(TAG, "login failed, errCode=" + errCode + ", errMsg=" + errMsg);
                    PartnerLoginCallback partner = SDKCore.getInstance().mPartnerLoginCallback;
                    if (partner != null) {
                        partner.onPartnerLoginFail(partnerId, partnerToken);
                    }
                    if (callback != null) {
                        callback.onFailure(errCode, errMsg);
                    }
                }
            });
            request.addPostParameter("partner_id", partnerId);
            request.addPostParameter("partner_token", partnerToken);
            HttpClient.addRequest(request);
        }

        /**
         * Makes sure an SDK user is signed in: at once when one is, otherwise through the partner's
         * account (asking the partner to log its user in first when it has none). The listener gets
         * 0 or the error code.
         *
         * @throws HjSdkException when the partner app set no PartnerLoginCallback
         */
        public static void checkLogin(final Activity activity, final LoginListener listener) throws HjSdkException {
            // A signed-in user is answered synchronously with 0 before the partner callback is
            // checked, so no exception is thrown then even without a PartnerLoginCallback.
            if (UserUtils.isLogin()) {
                // The listener is called without a null check on every path, so it must not be
                // null.
                listener.onLoginResult(0);
                return;
            }
            final PartnerLoginCallback partner = SDKCore.getInstance().mPartnerLoginCallback;
            if (partner == null) {
                throw new HjSdkException(HjSdkException.ERROR_NO_PARTNER_LOGIN, "partner login callback not set");
            }
            // A non-empty partner id means the partner already has a user, so the SDK login goes
            // ahead without asking the partner.
            if (!TextUtils.isEmpty(partner.getPartnerId())) {
                loginWithPartner(activity, partner, listener);
                return;
            }
            // The partner id is read again in the answer, because the partner's own sign-in is
            // what can set it.
            partner.onPartnerLoginRequest(activity, new PartnerResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    // Both a true result and a now non-empty id are needed; false, null or a still
                    // empty id end with ERROR_NO_USER.
                    if (Boolean.TRUE.equals(result) && !TextUtils.isEmpty(partner.getPartnerId())) {
                        loginWithPartner(activity, partner, listener);
                    } else {
                        listener.onLoginResult(ERROR_NO_USER);
                    }
                }

                @Override
                public void onFailure(int errno, String msg) {
                    // A code of 0 would read as success, so it becomes ERROR_NO_USER: onFailure(0,
                    // msg) reports -3, onFailure(500, msg) reports 500.
                    listener.onLoginResult(errno != 0 ? errno : ERROR_NO_USER);
                }
            });
        }

        /**
         * Adapts login's Boolean callback to the listener's int result, reading the partner's id
         * and token at call time.
         */
        private static void loginWithPartner(Activity activity, PartnerLoginCallback partner, final LoginListener listener) {
            login(activity, partner.getPartnerId(), partner.getPartnerToken(), new PartnerResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    // The Boolean is not looked at; reaching onSuccess means login already saved
                    // the user.
                    listener.onLoginResult(0);
                }

                @Override
                public void onFailure(int errno, String msg) {
                    listener.onLoginResult(errno != 0 ? errno : ERROR_NO_USER);
                }
            });
        }

        public static boolean isLogin() {
            return UserUtils.isLogin();
        }
    }

    /**
     * Read-only pass-through to the values login stored through UserUtils.
     */
    public static class User {

        public static String getUserId() {
            return UserUtils.getUserId();
        }

        public static String getUserToken() {
            return UserUtils.getUserToken();
        }

        public static String getUserNickname() {
            return UserUtils.getNickname();
        }

        public static String getUserAvatar() {
            return UserUtils.getAvatar();
        }

        public static String getUserVerifiedName() {
            return UserUtils.getVerifiedName();
        }
    }

    public static class UI {

        /**
         * The partner shares lives for the SDK (the share button of the live screen).
         */
        public static void setShareActionCallback(ShareActionCallback callback) {
            SDKCore.getInstance().mShareActionCallback = callback;
        }
    }

    public static class Plugin {

        public static void setPluginCallback(PluginCallback callback) {
            // Replaces any earlier plugin callback on the SDKCore singleton.
            SDKCore.getInstance().mPluginCallback = callback;
        }

        public static boolean isPluginValid(int pluginId) {
            return PluginProxy.isPluginValid(pluginId);
        }
    }

    public static class Square {

        /**
         * One page of a user's feeds (live feed.getUserFeeds, GET uid, count, offset); offset "0"
         * for the first page, then FocusData.offset of the page before.
         */
        public static void getUserFeeds(Activity activity, String uid, int count, String offset,
                                        final PartnerResultCallback<FocusData> callback) {
            // LinkedHashMap keeps uid, count, offset in this order when formatUrlByMethod builds
            // the query.
            Map<String, String> params = new LinkedHashMap<>();
            params.put("uid", uid);
            params.put("count", String.valueOf(count));
            params.put("offset", offset);
            String url = HttpUtils.formatUrlByMethod(HttpConstant.FEED.getUserFeeds, params);
            ModelRequest<FocusData> request = new ModelRequest<>(url, new ModelRequestListener<FocusData>() {
                @Override
                public void onResponse(FocusData response) {
                    // The callback is used without a null check, so it must not be null; the same
                    // holds for deleteFeeds.
                    callback.onSuccess(response);
                }

                @Override
                public void onFailure(HttpError error, int errCode, String errMsg) {
                    callback.onFailure(errCode, errMsg);
                }
            });
            HttpClient.addRequest(request);
        }

        /**
         * Deletes one of the signed-in user's feeds (live feed.delete, POST relateid).
         */
        public static void deleteFeeds(Activity activity, String feedId, final PartnerResultCallback<BaseBean> callback) {
            ModelRequest<BaseBean> request = new ModelRequest<>(1, HttpConstant.FEED.delFeed, new ModelRequestListener<BaseBean>() {
                @Override
                public void onResponse(BaseBean response) {
                    callback.onSuccess(response);
                }

                @Override
                public void onFailure(HttpError error, int errCode, String errMsg) {
                    callback.onFailure(errCode, errMsg);
                }
            });
            request.addPostParameter("relateid", feedId);
            HttpClient.addRequest(request);
        }
    }

    public static class Live {

        /**
         * Opens the prepare-live screen, which goes on to the live screen. The location (decimal
         * degrees as text, either may be null) is passed to the screen as "latitude"/"longitude" and
         * kept as the user's location.
         */
        public static void startLive(Activity activity, String latitude, String longitude) {
            // Location is stored only when both values are given and both parse; a bad number is
            // logged and skipped, yet the screen still opens with the raw strings, e.g. "31.2" and
            // "abc" reach the intent unchanged.
            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                try {
                    Location.setLocation(Double.parseDouble(latitude), Double.parseDouble(longitude));
                } catch (NumberFormatException e) {
                    LogUtils.printStackTrace(e);
                }
            }
            // activity serves as the Intent's context and starts the screen, so it must not be
            // null here.
            Intent intent = new Intent(activity, PrepareLiveActivity.class);
            intent.putExtra("latitude", latitude);
            intent.putExtra("longitude", longitude);
            activity.startActivity(intent);
        }
    }

    public static class LivePlay {

        /**
         * Stand-in for the SDK's player screen (a renderer, not in the tree): watching a live or its
         * recording needs that screen, which this build does not have; the user is told so.
         *
         * @param bundle FocusInfo.getContentBundle() of the feed
         */
        public static void watchLive(Activity activity, Bundle bundle) {
            // The bundle may be null, and the log then shows liveId=null.
            LogUtils.f(TAG, "watchLive liveId=" + (bundle != null ? bundle.getString("liveId") : null) + ": no player");
            ToastUtils.showShort(activity, R.string.hj_ui_liveplay_not_available);
        }
    }
}
