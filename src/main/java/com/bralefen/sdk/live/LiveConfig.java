/*
 * Process-wide mutable settings for the live module. HJLiveSDK setters write them, and
 * CoverUploadListener stores the uploaded cover URL here. The numeric video settings start at 0
 * until a partner sets them, and only setFps and setBitrate check values before writing.
 */
package com.bralefen.sdk.live;

public class LiveConfig {
    public static final String moduleName = "live";

    ///////  partner config ///////

    public static boolean hardwareCodingEnable = true;//硬编开关，默认开启硬编
    public static boolean hardwareEncodingSupported = false;
    public static boolean enableAudio = true;
    public static boolean supportMeiyanFeature = false;//是否支持美颜
    public static boolean supportFaceuFeature = false;//support faceu
    public static String defaultTitle = "";
    public static String tagName = "";//直播分类标签
    public static String coverUrl = "";
    public static boolean fastLive = false;
    public static int resolutionWidth = 0;//设置分辨率
    public static int resolutionHeight = 0;//设置分辨率
    public static int fps = 0;//设置帧率

    public static int minBitrate = 0;
    public static int maxBitrate = 0;
    public static boolean autoAdjustBitrate = false;
}
