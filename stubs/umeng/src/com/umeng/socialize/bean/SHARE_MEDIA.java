// Stand-in for the Umeng share SDK's com.umeng.socialize.bean.SHARE_MEDIA (the share targets).
package com.umeng.socialize.bean;

/**
 * Umeng's enum lists more platforms.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    SMS
}
