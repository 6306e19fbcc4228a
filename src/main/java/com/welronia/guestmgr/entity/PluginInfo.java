/*
 * Describes one downloadable plugin by checksum, download location, plugin id, version and minimum
 * app version.
 */
package com.welronia.guestmgr.entity;

/**
 * md5、downurl、pluginid、version
 */
public class PluginInfo {
    public String md5;
    public String downUrl;
    public String pluginId;
    public int version;
    //最低app版本
    public int minversion;


    /**
     * Leaves minversion at 0 until it is assigned directly.
     */
    public PluginInfo(String md5, String downUrl, String pluginId, int version) {
        this.md5 = md5;
        this.downUrl = downUrl;
        this.pluginId = pluginId;
        this.version = version;
    }

    /**
     * Transient, so Java serialization skips both flags, and toString leaves them out too.
     */
    public transient boolean hasTryDownloaded;
    public transient boolean hasTryCheckLocal;

    @Override
    public String toString() {
        return "PluginInfo{" +
                "md5='" + md5 + '\'' +
                ", downUrl='" + downUrl + '\'' +
                ", pluginId='" + pluginId + '\'' +
                ", version=" + version +
                ", minversion=" + minversion +
                '}';
    }
}
