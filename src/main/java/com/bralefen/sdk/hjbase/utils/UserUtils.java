/*
 * Stores and reads the signed-in user's ids, tokens and profile in a private preference file,
 * through the app context from AppConfig. saveUser writes everything at once, while the getters
 * read single values and return "" for any key that is not stored. isLogin combines two of those
 * getters.
 */
package com.bralefen.sdk.hjbase.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bralefen.sdk.base.utils.AppConfig;

/**
 * The SDK user signed in through the partner login (HJSDK.Login), kept in the SDK's preferences
 * ("hj_sdk_user") so it survives a restart of the app.
 */
public class UserUtils {
    /**
     * A file of its own, separate from PreferenceManager's, so its keys cannot clash with the SDK
     * settings.
     */
    private static final String NAME = "hj_sdk_user";
    private static final String KEY_UID = "uid";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_VERIFIED_NAME = "verified_name";
    private static final String KEY_PARTNER_ID = "partner_id";
    private static final String KEY_PARTNER_TOKEN = "partner_token";

    private static SharedPreferences prefs() {
        return AppConfig.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getUserId() {
        // Returns "" before any login.
        return prefs().getString(KEY_UID, "");
    }

    /** the SDK server's session token of the user */
    public static String getUserToken() {
        return prefs().getString(KEY_TOKEN, "");
    }

    /** the partner app's token the user signed in with (sent as pay_ticket to the wallet) */
    public static String getThirdPartyToken() {
        return prefs().getString(KEY_PARTNER_TOKEN, "");
    }

    public static String getPartnerId() {
        return prefs().getString(KEY_PARTNER_ID, "");
    }

    public static String getNickname() {
        return prefs().getString(KEY_NICKNAME, "");
    }

    public static String getAvatar() {
        return prefs().getString(KEY_AVATAR, "");
    }

    public static String getVerifiedName() {
        return prefs().getString(KEY_VERIFIED_NAME, "");
    }

    public static boolean isLogin() {
        // Both the uid and the SDK token must be non-empty, so a stored uid without a token counts
        // as signed out.
        return !TextUtils.isEmpty(getUserId()) && !TextUtils.isEmpty(getUserToken());
    }

    /**
     * Stores the user of a successful login, replacing the one before.
     */
    public static void saveUser(String partnerId, String partnerToken, String uid, String token,
                                String nickname, String avatar, String verifiedName) {
        // One editor covers all seven keys, so reads in this process never mix an old user's
        // values with a new one's. A null argument removes its key, and that getter returns ""
        // afterwards.
        prefs().edit()
                .putString(KEY_PARTNER_ID, partnerId)
                .putString(KEY_PARTNER_TOKEN, partnerToken)
                .putString(KEY_UID, uid)
                .putString(KEY_TOKEN, token)
                .putString(KEY_NICKNAME, nickname)
                .putString(KEY_AVATAR, avatar)
                .putString(KEY_VERIFIED_NAME, verifiedName)
                .apply();
    }
}
