/*
 * Wraps a version-check response: a result flag plus the release record, both shown by toString.
 */
package com.welronia.guestmgr.entity;

public class AppVersionCheckBean {
    public boolean result;
    public AppVersionBean appVersion;

    @Override
    public String toString() {
        return "AppVersionCheckBean{" +
                "result=" + result +
                ", appVersion=" + appVersion +
                '}';
    }
}
