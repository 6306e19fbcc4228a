/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's EMClient. The chat server cannot be had, so
 * this client keeps the conversations of the accounts that log in on this device (see
 * EMChatManager). An account exists once it has logged in or received a message; there is no
 * password server, so any password is accepted. The account logged in last is remembered in
 * the app's preferences, as the SDK remembers its login.
 */
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;

public class EMClient {
    private static final String PREFS_NAME = "hyphenate_client";
    private static final String KEY_CURRENT_USER = "current_user";
    /** Error code given to login when no user name is passed. */
    private static final int ERROR_INVALID_USER_NAME = 101;

    private static EMClient sInstance;

    private Context mContext;
    private String mCurrentUser;
    private final EMChatManager mChatManager = new EMChatManager();
    private final EMGroupManager mGroupManager = new EMGroupManager();
    private final EMChatRoomManager mChatRoomManager = new EMChatRoomManager();

    private EMClient() {
    }

    public static synchronized EMClient getInstance() {
        if (sInstance == null) {
            sInstance = new EMClient();
        }
        return sInstance;
    }

    /** Remembers the context (files dir, preferences) and the account logged in before. */
    public void init(Context context, EMOptions options) {
        mContext = context.getApplicationContext();
        mCurrentUser = prefs().getString(KEY_CURRENT_USER, null);
        mChatManager.reset();
    }

    /** Makes the account the current one on this device and loads its conversations. */
    /** Registers an account on the chat server; this stand-in has none, accounts exist once used. */
    public void createAccount(String username, String password) {
        // Apart from this check nothing happens; the SDK's call goes to the server and throws
        // HyphenateException on failure, for example USER_ALREADY_EXIST when the name is taken.
        if (username == null || username.length() == 0) {
            throw new IllegalArgumentException("invalid user name");
        }
    }

    public void login(String username, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(username)) {
            callback.onError(ERROR_INVALID_USER_NAME, "username is empty");
            return;
        }
        mCurrentUser = username;
        if (mContext != null) {
            prefs().edit().putString(KEY_CURRENT_USER, username).apply();
        }
        mChatManager.loadAllConversations();
        callback.onSuccess();
    }

    /** Clears the current account; returns 0 (no error). */
    public int logout(boolean unbindToken) {
        mCurrentUser = null;
        if (mContext != null) {
            prefs().edit().remove(KEY_CURRENT_USER).apply();
        }
        return 0;
    }

    public boolean isConnected() {
        // True whenever an account is logged in, since there is no link to lose; the SDK reports
        // its connection to the chat server.
        return mCurrentUser != null;
    }

    public String getCurrentUser() {
        return mCurrentUser;
    }

    /** The context given to init, or null before init. */
    public Context getContext() {
        return mContext;
    }

    public EMChatManager chatManager() {
        return mChatManager;
    }

    public EMGroupManager groupManager() {
        return mGroupManager;
    }

    public EMChatRoomManager chatroomManager() {
        return mChatRoomManager;
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
