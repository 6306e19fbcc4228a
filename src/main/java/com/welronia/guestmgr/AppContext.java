/*
 * Starts the app's SDKs once per process and keeps the app-wide state that screens reach through
 * the static instance: the server addresses, the fetched company domain, a phone list and the
 * shared chat listener. onCreate stores the instance first, so getInstance and the static
 * authState (which reads preferences through it) work only after the Application has been created.
 * Server addresses come from system properties with fallbacks, and the company domain falls back
 * to the central server until one is set. User, session and org type are not held here but are
 * read and written through PreferUtils.
 */
package com.welronia.guestmgr;

import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.welronia.guestmgr.app.AppExceptionHandler;
import com.welronia.guestmgr.module.common.PluginService;
import com.welronia.guestmgr.config.NewVersionConfig;
import com.welronia.guestmgr.config.PreferUtils;
import com.welronia.guestmgr.entity.UserBean;
import com.welronia.guestmgr.module.common.ChatMsgListener;

import java.util.ArrayList;
import java.util.HashMap;

import cn.jpush.android.api.JPushInterface;
import zeus.plugin.PluginManager;

/**
 * 应用入口: the one Application of the app (the manifest names it). Holds the app-wide state the
 * screens share and the server address that every request is built on.
 */
public class AppContext extends Application {

    /**
     * The setting that names the server: a run or a test points it at another address, e.g.
     * -Dguestmgr.server=http://127.0.0.1:8080. Its default is the address the code names.
     */
    public static final String SETTING_SERVER = "guestmgr.server";
    public static final String DEFAULT_SERVER = "https://app1.server.example";

    /**
     * One Gson instance, created at class load and shared by every caller that parses or writes
     * JSON through it.
     */
    public static Gson mGson = new Gson();

    /**
     * The setting that names the server of the web (h5) pages, like SETTING_SERVER, e.g.
     * -Dguestmgr.web=http://127.0.0.1:8080. Its default is the address the login names for the
     * agent's menu version (UserNewLoginActivity).
     */
    public static final String SETTING_WEB = "guestmgr.web";

    /** the server the web pages' relative paths are built on; set at login, per menu version */
    public static String mWebDomain;

    /**
     * Set in onCreate; before that it is null, so static callers that run earlier get null.
     */
    private static AppContext mInstance;

    /** the company server domain fetched by GuideActivity (/my/getAppServerDomain) */
    private String mCurrentDomain;

    /**
     * Held in memory only: null until setPhoneList is called, and gone when the process ends.
     */
    private ArrayList<HashMap<String, Object>> mPhoneList;

    /** the app-wide chat listener: relays chat SDK events as broadcasts (ChatNotifyReceiver) */
    private ChatMsgListener mChatMsgListener;

    public static AppContext getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Installed before the SDKs start, so a crash during their start-up also reaches
        // AppExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(AppExceptionHandler.getInstance(this));
        // The chat client must be initialised before its chatManager is used on the next line.
        EMClient.getInstance().init(this, new EMOptions());
        // Goes through getChatMsgListener so that this registered listener is the same instance
        // every later caller gets.
        EMClient.getInstance().chatManager().addMessageListener(getChatMsgListener());
        JPushInterface.init(this);
        PluginManager.init(this);
        startService(new Intent(this, PluginService.class));
    }

    /** the central server: version check and domain lookup go here */
    public static String getServerDomain() {
        // System.getProperty returns the second argument when the property is unset, so without
        // the setting the result is DEFAULT_SERVER.
        return System.getProperty(SETTING_SERVER, DEFAULT_SERVER);
    }

    /** the web pages' server: the setting, else the address named */
    public static String getWebDomain(String named) {
        // Unlike getServerDomain, the fallback is the caller's argument: with no setting,
        // getWebDomain(x) returns x unchanged.
        return System.getProperty(SETTING_WEB, named);
    }

    /** the company server every other request goes to; the central one until a domain is fetched */
    public String getCurrentDomain() {
        // A null, empty or blank domain falls back, e.g. "  " gives getServerDomain(), while "
        // a.com " gives "a.com" with the spaces trimmed.
        return mCurrentDomain == null || mCurrentDomain.trim().length() == 0 ? getServerDomain() : mCurrentDomain.trim();
    }

    public void setCurrentDomain(String domain) {
        mCurrentDomain = domain;
    }

    public static String authState() {
        // Reads through mInstance, so it depends on onCreate having run; the last argument is the
        // value returned when no status is stored.
        return PreferUtils.getString(mInstance, PreferUtils.PREFERENCE_USER, PreferUtils.FIELD_USER_VERIFY_STATUS, "");
    }

    public static boolean isAuth() {
        // Calls equals on the constant, so any stored value, including the default, compares
        // without failing.
        return NewVersionConfig.AUTH_STATE[1].equals(authState());
    }

    public UserBean getUserBean(boolean... forceFromLocal) {
        return PreferUtils.getUserBean(forceFromLocal);
    }

    public void setUserBean(UserBean user) {
        PreferUtils.setUserBean(user);
    }

    public String getSession() {
        return PreferUtils.getSession();
    }

    public void setSession(String session) {
        PreferUtils.setSession(session);
    }

    public boolean getOrgType() {
        return PreferUtils.getOrgType();
    }

    public void setOrgType(String type) {
        PreferUtils.setOrgType(type);
    }

    public ArrayList<HashMap<String, Object>> getPhoneList() {
        return mPhoneList;
    }

    public void setPhoneList(ArrayList<HashMap<String, Object>> phoneList) {
        mPhoneList = phoneList;
    }

    public ChatMsgListener getChatMsgListener() {
        // Made lazily and then kept, so every caller gets the one listener registered with the
        // chat client in onCreate.
        if (mChatMsgListener == null) {
            mChatMsgListener = new ChatMsgListener();
        }
        return mChatMsgListener;
    }

    /** every BaseActivity finishes on this broadcast */
    public void exitAllActivity() {
        sendBroadcast(new Intent("com.welronia.guestmgr.app.BROADCAST_EXIT_APP"));
    }

    /** 退出登录: forgets the session and the stored user; true once no user is stored any more */
    public boolean exitSign() {
        // Both are cleared through PreferUtils before the preferences file is read below, so the
        // check sees their removal.
        setSession(null);
        setUserBean(null);
        // True only when the whole user preferences file is empty; any other key still stored
        // there makes it false.
        return getSharedPreferences(PreferUtils.PREFERENCE_USER, MODE_PRIVATE).getAll().isEmpty();
    }
}
