/*
 * Static partner-facing API for the live module. Most setters write straight into global
 * LiveConfig fields or SDKCore singleton flags, which other live code reads later, so these calls
 * must come before whatever reads them. Cover uploads first check login through LoginHelper, then
 * hand off to CoverUploader from a login callback. Some setters check their input and silently
 * ignore bad values instead of throwing.
 */
package com.bralefen.sdk.live;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.base.KeepProguard;
import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.partner.PartnerLiveMessageCallback;
import com.bralefen.sdk.hjbase.utils.PreferenceManager;
import com.bralefen.sdk.live.watermark.WaterMarkManager;
import com.bralefen.sdk.live.login.LoginHelper;
import com.bralefen.sdk.live.ui.fair.faceu.FaceuUtils;

import java.io.File;

public class HJLiveSDK implements KeepProguard {
    public static final int FPS_15 = 15;
    public static final int FPS_30 = 30;

    /**
     * 设置是否开启硬件编码
     *
     * @param enable 是否开启 true:开启 false:关闭
     */
    public static void setHardwareCodingEnable(boolean enable) {
        LiveConfig.hardwareCodingEnable = enable;
        LogUtils.f(LiveConfig.moduleName, "partner enable hardware coding: " + enable);
    }

    /**
     * 获取是否开启硬件编码
     *
     * @return true:开启 false:关闭
     */
    public static boolean getHardwareCodingEnable() {
        LogUtils.f(LiveConfig.moduleName, "partner get enable hardware coding: " + LiveConfig.hardwareCodingEnable);
        return LiveConfig.hardwareCodingEnable;
    }

    /**
     * Resets the stored hardware-encoding exception flag in preferences to false;
     * hardwareCodingEnable is left unchanged.
     */
    public static void clearHardwareCodingException() {
        PreferenceManager.SetHWException(false);
    }

    /**
     * 设置是否支持美颜功能
     *
     * @param supportMeiyanFeature true:支持美颜 false:不支持美颜
     */
    public static void setSupportMeiyanFeature(boolean supportMeiyanFeature) {
        LiveConfig.supportMeiyanFeature = supportMeiyanFeature;
    }

    /**
     * 获取是否支持美颜功能
     *
     * @return true:支持美颜 false:不支持美颜
     */
    public static boolean getSupportMeiyanFeature() {
        return LiveConfig.supportMeiyanFeature;
    }

    public static void setSupportFaceuFeature(boolean supportFaceuFeature) {
        LiveConfig.supportFaceuFeature = supportFaceuFeature;
        // The config request is sent only when enabling; disabling just clears the flag.
        if (supportFaceuFeature) {
            //触发请求faceu的全局配置
            FaceuUtils.requestConfig();
        }
    }

    public static boolean getSupportFaceuFeature() {
        return LiveConfig.supportFaceuFeature;
    }

    public static void showSecretLive(boolean showSecretLive) {
        SDKCore.getInstance().showSecretLive = showSecretLive;
    }

    public static boolean isShowSecretLive() {
        return SDKCore.getInstance().showSecretLive;
    }

    /**
     * 设置默认标题，超过20个字符时截断
     */
    public static void setDefaultTitle(String defaultTitle) {
        // Example: a 25-character title keeps its first 20 characters; null or empty titles are
        // stored as given.
        if (!TextUtils.isEmpty(defaultTitle) && defaultTitle.length() > 20) {
            defaultTitle = defaultTitle.substring(0, 20);
        }
        LiveConfig.defaultTitle = defaultTitle;
    }

    /**
     * 设置标签名
     */
    public static void setTagName(String tagName) {
        LiveConfig.tagName = tagName;
    }

    /**
     * 设置是否为横屏模式
     */
    public static void setLivingLandscape(boolean isGlassesMode) {
        SDKCore.getInstance().isGlassesMode = isGlassesMode;
    }

    public static boolean isLivingLandscape() {
        return SDKCore.getInstance().isGlassesMode;
    }

    /**
     * 开启极速开播
     *
     * @param fastLive true:开启极速开播
     */
    public static void setFastLive(boolean fastLive) {
        LiveConfig.fastLive = fastLive;
    }

    /**
     * 是否开启极速开播
     */
    public static boolean isFastLive() {
        return LiveConfig.fastLive;
    }

    /**
     * 上传封面
     */
    public static void uploadCover(Activity context, File file, PartnerResultCallback<String> resultCallback) {
        // Because the parameter is an Activity, LoginHelper does not skip the check. A login error
        // goes to resultCallback, and a successful login starts the file upload.
        LoginHelper.checkLogin(context, new FileCoverLoginCallback(file, resultCallback));
    }

    /**
     * 上传封面
     */
    public static void uploadCover(Activity context, String url, PartnerResultCallback<String> resultCallback) {
        // A null url still passes login, and CoverUploader then reports failure -1.
        LoginHelper.checkLogin(context, new UrlCoverLoginCallback(url, resultCallback));
    }

    /**
     * set partner  message callback
     */
    public static void setPartnerMessageCallback(PartnerLiveMessageCallback mPartnerLiveMessageCallback) {
        // A single slot on the SDKCore singleton, so a later call replaces the earlier callback.
        SDKCore.getInstance().mPartnerLiveMessageCallback = mPartnerLiveMessageCallback;
    }

    /**
     * 设置分辨率
     *
     * @param width  宽
     * @param height 高
     */
    public static void setResolution(int width, int height) {
        // Both values are stored as given, with no check, including 0, which is also the
        // LiveConfig default.
        LiveConfig.resolutionWidth = width;
        LiveConfig.resolutionHeight = height;
    }

    /**
     * 设置帧率
     *
     * @param fps {@link #FPS_15} 或 {@link #FPS_30}
     */
    public static void setFps(int fps) {
        // Any other value, e.g. 24, is ignored and the previous fps, initially 0, is kept.
        if (fps == FPS_15 || fps == FPS_30) {
            LiveConfig.fps = fps;
        }
    }

    /**
     * 设置最大和最小码率
     *
     * @param min_k 最小码率
     * @param max_k 最大码率
     */
    public static void setBitrate(int min_k, int max_k) {
        // Equal bounds are accepted. An inverted pair such as (800, 500) is dropped and both old
        // values remain, so the two fields are only ever updated together.
        if (min_k <= max_k) {
            LiveConfig.minBitrate = min_k;
            LiveConfig.maxBitrate = max_k;
        }
    }

    /**
     * 是否自动调整码率
     */
    public static void setAutoAdjustBitrate(boolean auto) {
        LiveConfig.autoAdjustBitrate = auto;
    }

    /**
     * Holds the watermark callback in one static slot and passes updates through to
     * WaterMarkManager. setCallback replaces any earlier callback, and null clears it.
     */
    public static class WaterMark implements KeepProguard {
        private static Callback callback;

        public static void setCallback(Callback callback) {
            WaterMark.callback = callback;
        }

        public static Callback getCallback() {
            return callback;
        }

        public static void enableWaterMark(boolean enable, Bitmap bitmap, int xPercent, int yPercent) {
            WaterMarkManager.getInstance().updateWaterMark(enable, bitmap, xPercent, yPercent);
        }

        public interface Callback extends KeepProguard {
            void updateWaterMark(boolean enable, int xPercent, int yPercent);
        }
    }
}
