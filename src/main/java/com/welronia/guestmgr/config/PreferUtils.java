/*
 * Keeps the app's saved settings in Android SharedPreferences, split across four files: plugin
 * info, one saved HTTP cookie, the logged-in user's profile, and a common file for loose typed
 * key-value pairs. putUser flattens the user profile field by field into the user file, and
 * getUser rebuilds it into a UserBean with a nested Company and OrganizationBean. Two static
 * caches, mSession and mUserBean, sit in front of storage. getSession and getUserBean fill them
 * lazily from disk, while setSession and setUserBean update memory first and then write through.
 * Methods that take no Context use AppContext.getInstance(), so that instance must be ready before
 * they are called.
 */
package com.welronia.guestmgr.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.entity.OrganizationBean;
import com.welronia.guestmgr.entity.UserBean;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.StringUtils;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

@SuppressWarnings("unused")
public class PreferUtils {
    /**
     * Throws so the class can never be instantiated, even through reflection; every member is
     * static.
     */
    private PreferUtils() {
        throw new AssertionError();
    }

    /**
     * Session string cached in memory; getSession fills it lazily from the common file and
     * setSession replaces it.
     */
    private static String mSession;
    /**
     * In-memory copy of the current user. putUser serializes whatever this holds rather than an
     * argument, so it must be set before putUser runs, as setUserBean does.
     */
    private static UserBean mUserBean;

    /**
     * 插件信息
     */
    public static final String PREFERENCE_PLUGINS_INFO = "GUESTMGR_PLUGINS_INFO";
    private static final String FIELD_PLUGINS_INFO = "field_plugins_info";

    /**
     * Null or empty json is stored as the empty string, so getPluginsInfo then returns "" exactly
     * as when nothing was ever saved. apply() writes in the background and reports no result,
     * unlike the commit() used by most other writers here.
     */
    public static void putPluginsInfo(Context context, String json) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_PLUGINS_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(FIELD_PLUGINS_INFO, StringUtils.isEmpty(json) ? "" : json);
        editor.apply();
    }

    public static String getPluginsInfo(Context context) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(PREFERENCE_PLUGINS_INFO, Context.MODE_PRIVATE);
        return mySharedPreferences.getString(FIELD_PLUGINS_INFO, "");
    }

    //保存当前cookie到文件
    private static final String FIELD_COOKIE_KEY = "field_cookie_key";
    private static final String FIELD_COOKIE_VALUE = "field_cookie_value";
    private static final String FIELD_COOKIE_DOMAIN = "field_cookie_domain";
    private static final String FIELD_COOKIE_EXPIRY = "field_cookie_expiry";
    private static final String FIELD_COOKIE_PATH = "field_cookie_path";
    private static final String FIELD_COOKIE_VERSION = "field_cookie_version";
    /**
     * Only one cookie is kept: each putCookie overwrites the same six keys in this file.
     */
    public static final String PREFERENCE_COOKIE = "GUESTMGR_COOKIE";

    /**
     * Fills gaps before saving: a blank name becomes JSESSIONID and a blank path becomes /, so a
     * cookie with name "" and path null is stored as JSESSIONID at /. The expiry is always stored
     * as an empty string, so any expiry date on the input is dropped; value and domain are stored
     * as given.
     */
    public static void putCookie(Context context, Cookie cookie) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_COOKIE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(FIELD_COOKIE_KEY, StringUtils.isEmpty(cookie.getName()) ? "JSESSIONID" : cookie.getName());
        editor.putString(FIELD_COOKIE_VALUE, cookie.getValue());
        editor.putString(FIELD_COOKIE_DOMAIN, cookie.getDomain());
        editor.putString(FIELD_COOKIE_EXPIRY, "");
        editor.putString(FIELD_COOKIE_PATH, StringUtils.isEmpty(cookie.getPath()) ? "/" : cookie.getPath());
        editor.putInt(FIELD_COOKIE_VERSION, cookie.getVersion());

        LogUtil.e("PreferUtils#putCookie: " + cookie.getName() + "@" + cookie.getDomain());
        // apply() queues the disk write, but SharedPreferences updates its in-memory map at once,
        // so a getCookie right after this already sees the new values.
        editor.apply();
    }

    /**
     * Always returns a cookie, never null: with nothing saved it yields name JSESSIONID, null
     * value and domain, path / and version 0. The expiry is always null, matching putCookie, which
     * never keeps one.
     */
    public static Cookie getCookie(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_COOKIE, Context.MODE_PRIVATE);
        BasicClientCookie cookie = new BasicClientCookie(settings.getString(FIELD_COOKIE_KEY, "JSESSIONID"), settings.getString(FIELD_COOKIE_VALUE, null));
        cookie.setDomain(settings.getString(FIELD_COOKIE_DOMAIN, null));
        cookie.setExpiryDate(null);
        cookie.setPath(settings.getString(FIELD_COOKIE_PATH, "/"));
        cookie.setVersion(settings.getInt(FIELD_COOKIE_VERSION, 0));
        LogUtil.e("PreferUtils#getCookie: " + cookie.getName() + "@" + cookie.getDomain());

        return cookie;
    }

    //保存用户信息
    public static final String FIELD_USER_MOBILE = "field_user_pub_mobile";
    public static final String FIELD_USER_PASSWORD = "field_user_password";//用户登录密码
    public static final String FIELD_USER_HEADIMG = "field_user_headImg";//头像
    public static final String FIELD_USER_ROLEMARK = "field_user_roleMark";//当前登录角色
    public static final String FIELD_USER_DEFALUT_ROLE = "field_user_defalut_role";//默认登录角色
    public static final String FIELD_USER_PUB_PWD = "field_user_pub_pwd";//公用密码
    public static final String FIELD_USER_CHATACCOUNT = "field_user_chataccount";//聊天账户
    public static final String FIELD_COMPANY_NAME = "field_company_name";//公司名称
    public static final String FIELD_USER_COMPANY_NAME = "field_user_company_name";
    public static final String FIELD_USER_COMPANY_APPORGCODE = "field_user_company_appOrgCode";//公司代码
    /**
     * Unlike the other user fields, this flag is read and written in the common file by getOrgType
     * and setOrgType, so clearing the user file leaves it in place.
     */
    public static final String FIELD_USER_ORGTYPE = "field_user_orgtype";//经纪公司类型
    //公司类型
    private static final String FIELD_COMPANY_TYPE = "field_company_type";
    public static final String FIELD_USER_COMPANY_OPENVR = "field_user_company_openVr";//公司开通VR功能
    public static final String FIELD_USER_MIDDLE_ROLE = "field_user_middle_role";//中介角色
    public static final String FIELD_USER_SENIOR_ROLE = "field_user_senior_role";//高级角色
    public static final String FIELD_USER_ID = "field_user_id";//用户ID
    public static final String FIELD_USER_NAME = "field_user_name";//用户名
    /**
     * The mobile number written by putUser lives under this key, field_user_mobile;
     * FIELD_USER_MOBILE above maps to a different key.
     */
    public static final String FIELD_USER_PHONE = "field_user_mobile";//用户手机号
    public static final String FIELD_USER_ORGID = "field_user_orgId";//用户公司id
    public static final String FIELD_USER_LASTLOGINDATE = "field_user_lastLoginDate";//上次登录日期
    public static final String FIELD_USER_CREATEDATE = "field_user_createDate";//账户创建时间
    public static final String FIELD_USER_VERIFY_STATUS = "field_user_verify_status";
    /**
     * Backing file for putUser and getUser and also for the four-argument putString and getString
     * overloads, so keys written through those share this file with the profile fields, and a
     * putUser with no cached user clears them too.
     */
    public static final String PREFERENCE_USER = "GUESTMGR_USERINFO_PREF";//保存UserBean
    //保存组织结构
    public static final String FIELD_COMPANY_ID = "field_company_id";//用户公司id
    public static final String FIELD_COMPANY_PARENTID = "field_company_parentId";//组织父id
    public static final String FIELD_COMPANY_LEVEL = "field_company_level";
    public static final String FIELD_COMPANY_CODE = "field_company_code";
    public static final String FIELD_COMPANY_SORT = "field_company_sort";
    public static final String FIELD_COMPANY_CHILDCOUNT = "field_company_childCount";//子机构数量
    public static final String FIELD_COMPANY_CITYID = "field_company_cityId";//城市id

    /**
     * Writes mUserBean into the user file and returns commit()'s result. With no cached user it
     * clears the whole file instead, so a later getUser returns a UserBean whose strings are null,
     * roleMark 0 and openVr false. Otherwise company and organization are dereferenced, so both
     * must be non-null.
     */
    public static boolean putUser(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_USER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        if (null == mUserBean) {
            editor.clear();
            return editor.commit();
        }
        editor.putString(FIELD_USER_LASTLOGINDATE, mUserBean.lastLoginDate);
        editor.putString(FIELD_USER_MIDDLE_ROLE, mUserBean.middle_role);
        editor.putString(FIELD_USER_PASSWORD, mUserBean.password);
        editor.putString(FIELD_USER_ORGID, mUserBean.orgId);
        editor.putString(FIELD_USER_ID, mUserBean.id);
        editor.putString(FIELD_USER_HEADIMG, mUserBean.headImg);
        editor.putString(FIELD_USER_NAME, mUserBean.name);
        editor.putString(FIELD_USER_DEFALUT_ROLE, mUserBean.defalut_role);
        editor.putString(FIELD_USER_CREATEDATE, mUserBean.createDate);
        // roleMark is the only int field and openVr the only boolean; getUser reads them back with
        // defaults 0 and false.
        editor.putInt(FIELD_USER_ROLEMARK, mUserBean.roleMark);
        editor.putString(FIELD_USER_SENIOR_ROLE, mUserBean.senior_role);
        editor.putString(FIELD_USER_PHONE, mUserBean.mobile);
        editor.putString(FIELD_USER_CHATACCOUNT, mUserBean.chatAccount);
        editor.putString(FIELD_USER_COMPANY_NAME, mUserBean.company.name);
        editor.putBoolean(FIELD_USER_COMPANY_OPENVR, mUserBean.company.openVr);
        editor.putString(FIELD_USER_COMPANY_APPORGCODE, mUserBean.company.appOrgCode);
        editor.putString(FIELD_COMPANY_ID, mUserBean.organization.id);
        editor.putString(FIELD_COMPANY_PARENTID, mUserBean.organization.parentId);
        editor.putString(FIELD_COMPANY_LEVEL, mUserBean.organization.level);
        editor.putString(FIELD_COMPANY_SORT, mUserBean.organization.sort);
        editor.putString(FIELD_COMPANY_CHILDCOUNT, mUserBean.organization.childCount);
        editor.putString(FIELD_COMPANY_CITYID, mUserBean.organization.cityId);
        editor.putString(FIELD_COMPANY_NAME, mUserBean.organization.name);

        // A null verifyStatus is saved as the four-letter text "null", so getUser hands back the
        // string "null", not null, for a user saved without one.
        if (mUserBean.verifyStatus == null) editor.putString(FIELD_USER_VERIFY_STATUS, "null");
        else editor.putString(FIELD_USER_VERIFY_STATUS, mUserBean.verifyStatus);
        editor.putString(FIELD_COMPANY_TYPE, mUserBean.company.companyType);
        // commit() writes synchronously, so the profile is on disk by the time this returns true.
        return editor.commit();
    }

    /**
     * Never returns null: it always builds a new UserBean, falling back to null strings, 0 and
     * false for missing keys, as after putUser cleared the file. Values go into the Company,
     * OrganizationBean and UserBean constructors by position, so reordering those argument lists
     * changes which field receives which value.
     */
    public static UserBean getUser(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_USER, Context.MODE_PRIVATE);
        String lastLoginDate = settings.getString(FIELD_USER_LASTLOGINDATE, null);
        String middle_role = settings.getString(FIELD_USER_MIDDLE_ROLE, null);
        //用户密码
        String password = settings.getString(FIELD_USER_PASSWORD, null);
        //用户公司id
        String orgId = settings.getString(FIELD_USER_ORGID, null);
        //用户id
        String userId = settings.getString(FIELD_USER_ID, null);
        String heanImg = settings.getString(FIELD_USER_HEADIMG, null);
        //用户名
        String name = settings.getString(FIELD_USER_NAME, null);
        String defaultRole = settings.getString(FIELD_USER_DEFALUT_ROLE, null);
        String createDate = settings.getString(FIELD_USER_CREATEDATE, null);
        //当前角色
        int roleMark = settings.getInt(FIELD_USER_ROLEMARK, 0);
        //角色列表
        String senior_role = settings.getString(FIELD_USER_SENIOR_ROLE, null);
        String mobile = settings.getString(FIELD_USER_PHONE, null);
        String chatAccount = settings.getString(FIELD_USER_CHATACCOUNT, null);
        String company_name = settings.getString(FIELD_USER_COMPANY_NAME, null);
        boolean openVr = settings.getBoolean(FIELD_USER_COMPANY_OPENVR, false);
        String verify_status = settings.getString(FIELD_USER_VERIFY_STATUS, null);
        String orgCode = settings.getString(FIELD_USER_COMPANY_APPORGCODE, null);
        String companyId = settings.getString(FIELD_COMPANY_ID, null);
        String companyParentId = settings.getString(FIELD_COMPANY_PARENTID, null);
        String companyLevel = settings.getString(FIELD_COMPANY_LEVEL, null);
        String companySort = settings.getString(FIELD_COMPANY_SORT, null);
        String companyChildCount = settings.getString(FIELD_COMPANY_CHILDCOUNT, null);
        String companyCityId = settings.getString(FIELD_COMPANY_CITYID, null);
        String companyName = settings.getString(FIELD_COMPANY_NAME, null);
        String companyType = settings.getString(FIELD_COMPANY_TYPE, null);
        // Argument order mirrors what putUser saved: company name, openVr, app org code, company
        // type.
        UserBean.Company company = new UserBean.Company(company_name, openVr, orgCode, companyType);
        // Order here is id, parentId, level, sort, childCount, cityId, name, each read from the
        // FIELD_COMPANY_* key putUser wrote from organization.
        OrganizationBean organization = new OrganizationBean(companyId, companyParentId, companyLevel, companySort, companyChildCount, companyCityId, companyName);
        return new UserBean(lastLoginDate, middle_role, password, orgId, userId, heanImg, name, defaultRole, createDate, roleMark, senior_role, mobile, organization, chatAccount, verify_status, company);
    }

    /**
     * 通用
     */
    public static final String PREFERENCE_NAME = "GUESTMGR_COMMON_PREF";

    /**
     * Each single-key putter that follows uses commit(), so it blocks until the write finishes and
     * returns whether it succeeded.
     */
    public static boolean putString(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * Writes into the user file, PREFERENCE_USER, next to the profile fields, so a key such as
     * field_user_id passed here would overwrite the saved user id.
     */
    public static boolean putString(Context context, String fileName, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_USER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * Returns null when the key was never written to the common file.
     */
    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return settings.getString(key, defValue);
    }

    /**
     * Reads from the user file, PREFERENCE_USER, returning defValue when the key is absent there.
     */
    public static String getString(Context context, String fileName, String key, String defValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_USER, Context.MODE_PRIVATE);
        return settings.getString(key, defValue);
    }

    public static boolean putInt(Context context, String key, int value) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    /**
     * Defaults to -1 when missing, so a stored -1 cannot be told apart from an absent key; getLong
     * and getFloat follow the same pattern.
     */
    public static int getInt(Context context, String key) {
        return getInt(context, key, -1);
    }

    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return settings.getInt(key, defValue);
    }

    public static boolean putLong(Context context, String key, long value) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public static long getLong(Context context, String key) {
        return getLong(context, key, -1L);
    }

    public static long getLong(Context context, String key, long defValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return settings.getLong(key, defValue);
    }

    public static boolean putFloat(Context context, String key, float value) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat(key, value);
        return editor.commit();
    }

    public static float getFloat(Context context, String key) {
        return getFloat(context, key, -1f);
    }

    public static float getFloat(Context context, String key, float defValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return settings.getFloat(key, defValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    /**
     * Defaults to false, so a stored false and an absent key read the same.
     */
    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(key, defValue);
    }

    /**
     * session
     */
    public static final String FIELD_SESSION = "field_session";

    /**
     * Reads the common file again whenever the cache is null or empty, so an empty session is
     * looked up on every call, while a non-empty value is served from memory without checking
     * storage.
     */
    public static String getSession() {
        if (StringUtils.isEmpty(mSession)) {
            mSession = getString(AppContext.getInstance(), FIELD_SESSION);
        }
        return mSession;
    }

    /**
     * Updates memory before storage, so getSession sees the new value even if the commit fails; a
     * null session is passed to putString, and SharedPreferences treats a null string value as
     * removing the key.
     */
    public static void setSession(String session) {
        mSession = session;
        putString(AppContext.getInstance(), FIELD_SESSION, session);
    }

    /**
     * 经纪公司类型
     */
    public static boolean getOrgType() {
        // Reads from the common file, not the user file, and returns false when nothing was set.
        return getBoolean(AppContext.getInstance(), FIELD_USER_ORGTYPE);
    }

    /**
     * Only the exact string "1" gives true; "0", "01", " 1" or null all store false.
     */
    public static void setOrgType(String type) {
        boolean is = false;
        if ("1".equals(type)) {
            is = true;
        }
        putBoolean(AppContext.getInstance(), FIELD_USER_ORGTYPE, is);
    }

    /**
     * With no argument or false, returns the cached user, loading it from the user file on first
     * use. Passing true bypasses the cache, always reloads, and replaces the cache with the result
     * even when that user fails isExist(), so the forced path can return a non-null bean the
     * cached path would reject.
     */
    public static UserBean getUserBean(boolean... forceFromLocal) {
        UserBean userBean = null;
        // The null check covers an explicit null array passed as the varargs; only the first
        // element is read.
        if (forceFromLocal == null || forceFromLocal.length == 0 || !forceFromLocal[0]) {
            if (mUserBean == null) {
                LogUtil.w("\u8bfb\u53d6UserBean------\u5185\u5b58\u4e3anull\uff0c\u5f00\u59cb\u8bfb\u53d6\u672c\u5730");
                mUserBean = PreferUtils.getUser(AppContext.getInstance());
                // When isExist() fails the cache is reset to null and this call returns null, so a
                // later call without arguments loads from storage again.
                if (null != mUserBean && mUserBean.isExist()) {
                    LogUtil.w("\u8bfb\u53d6UserBean------\u672c\u5730\u4e0d\u4e3anull\uff0c\u7f13\u5b58\u81f3\u5185\u5b58");
                } else {
                    LogUtil.w("\u8bfb\u53d6UserBean------\u672c\u5730\u4e3anull\uff0c\u8fd4\u56denull");
                    mUserBean = null;
                    return null;
                }
            }
            userBean = mUserBean;
        } else {
            LogUtil.d("\u8bfb\u53d6UserBean---------------\u5f3a\u5236\u4ece\u672c\u5730\u8bfb\u53d6");
            userBean = PreferUtils.getUser(AppContext.getInstance());
            mUserBean = userBean;
        }
        return userBean;
    }

    /**
     * The field is assigned before putUser because putUser serializes mUserBean. Passing null
     * therefore clears the whole user file, and the org-type flag, kept in the common file, has to
     * be reset to false separately.
     */
    public static void setUserBean(UserBean user) {
        mUserBean = user;
        PreferUtils.putUser(AppContext.getInstance());
        if (null == user) {
            PreferUtils.putBoolean(AppContext.getInstance(), FIELD_USER_ORGTYPE, false);
        }
    }

    /**
     * 当前角色
     */
    public static int curRole() {
        UserBean userBean = getUserBean();
        // When the cached path finds no valid user, the forced reload still yields a bean because
        // getUser never returns null. This returns the stored roleMark, or 0 when none was saved,
        // and leaves that bean in the cache.
        return userBean != null ? userBean.roleMark : getUserBean(true).roleMark;
    }

    public static final String FIELD_USER = "field_user";

    // 是否已提示修改密码
    public static final String FILED_REMIND_MODIFY_PWD_FOR = "filed_has_remind_modify_pwd_for_";
    // 限制信息编辑
    public static final String FILED_CAN_NOT_EDITINFO = "filed_can_not_editinfo";
    // 首次打开应用
    public static final String FIELD_OPEN_NOT_FIRST = "field_open_not_first";
    //我的消息红点显示
    public static final String FIELD_MINE_MESSAGE_NUM = "filed_mine_message_num";
    //刷新消息数量
    public static final String FIELD_REFRESH_MESSAGE_NUM = "filed_refresh_message_num";
    public static final String FIELD_HJLIVE_UID = "field_hjlive_uid";

}
