/*
 * Registers this device with JPush, using the user's mobile number as the alias and a single role
 * tag, and clears both on logout. Both calls share one callback that only logs the result code,
 * alias and tags.
 */
package com.welronia.guestmgr.utils;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

/**
 * 极光推送别名与标签：别名为用户手机号，标签为当前角色，推送按它们找到这台设备
 */
public class JpushUtil {

    private static final String TAG_ROLE_PREFIX = "role_";

    private static final TagAliasCallback CALLBACK = new TagAliasCallback() {
        @Override
        public void gotResult(int responseCode, String alias, Set<String> tags) {
            LogUtil.d("Jpush setAliasAndTags: code=" + responseCode + " alias=" + alias + " tags=" + tags);
        }
    };

    /**
     * @param mobile   用户手机号，作为别名
     * @param roleMark 当前角色，作为标签
     */
    public static void setAliasAndTags(Context context, String mobile, int roleMark) {
        Set<String> tags = new HashSet<>();
        // For example, roleMark 3 gives the tag "role_3". A null mobile is sent as an empty alias.
        tags.add(TAG_ROLE_PREFIX + roleMark);
        JPushInterface.setAliasAndTags(context.getApplicationContext(), StringUtils.nullStrToEmpty(mobile), tags, CALLBACK);
    }

    /**
     * 清除别名与标签（退出登录、程序异常退出时），不再收到该用户的推送
     */
    public static void clearAliasAndTags(Context context) {
        // An empty alias and an empty tag set are passed to remove both from this device.
        JPushInterface.setAliasAndTags(context.getApplicationContext(), "", new HashSet<String>(), CALLBACK);
    }
}
