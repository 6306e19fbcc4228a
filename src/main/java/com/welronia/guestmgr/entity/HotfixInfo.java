/*
 * Describes one hotfix package by checksum, download location and version, plus appVersion.
 * toString leaves out appVersion.
 */
package com.welronia.guestmgr.entity;

public class HotfixInfo {
    /**
     * Leaves appVersion at 0 until it is assigned directly.
     */
    public HotfixInfo(String md5, String downUrl, int version) {
        this.md5 = md5;
        this.downUrl = downUrl;
        this.version = version;
    }

    public String md5;
    public String downUrl;
    public int version;
    /**
     * 最小的不需要修复的 appversion
     */
    public int appVersion;

    @Override
    public String toString() {
        return "HotfixInfo{" +
                "md5='" + md5 + '\'' +
                ", downUrl='" + downUrl + '\'' +
                ", version=" + version +
                '}';
    }
}
