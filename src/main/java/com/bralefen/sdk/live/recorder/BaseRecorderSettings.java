/*
 * Builds the recorder's MediaSettings from the camera preview's VideoConfig, the stored bitrate
 * preferences and LiveConfig overrides. Callers choose the encoder with setUseHwEncoder and then
 * call applyMediaSettings, which fills in video size, rotation, bitrate, frame rate and audio
 * parameters. Subclasses call it first and then overwrite single fields. The VideoConfig is the
 * object the camera returns, and hardware encoding writes the aligned codec size back into it.
 */
package com.bralefen.sdk.live.recorder;

import android.text.TextUtils;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.bralefen.sdk.hjbase.utils.PreferenceManager;
import com.bralefen.sdk.live.LiveConfig;
import com.bralefen.sdk.live.data.LiveInfo;
import com.bralefen.sdk.live.frame.CameraManager;
import com.bralefen.sdk.live.support.VideoConfig;
import com.qihoo.livecloud.LiveCloudRecorder;
import com.qihoo.livecloud.recorder.setting.MediaSettings;

/**
 * recorder 的一些基本设置
 */

public class BaseRecorderSettings {

    protected final CameraManager cameraConfig;
    protected final LiveInfo liveInfo;

    protected final VideoConfig videoConfig;
    /**
     * getSettings returns this same object, which is filled only after applyMediaSettings runs.
     */
    protected final MediaSettings settings = new MediaSettings();

    /**
     * Read only inside applyMediaSettings, so it must be set before that call to have any effect.
     */
    private boolean useHwEncoder = false;

    public BaseRecorderSettings(LiveInfo liveInfo, CameraManager cameraConfig) {
        this.liveInfo = liveInfo;
        this.cameraConfig = cameraConfig;
        this.videoConfig = cameraConfig.getPreviewConfig();
    }

    public MediaSettings getSettings() {
        return settings;
    }

    public void applyMediaSettings(LiveCloudRecorder recorder) {
        settings.setAnnexB(0);
        settings.setIDRInterval(30);
        settings.setUseHwEncoderPriorly(useHwEncoder);

        // 设置视频宽高, 如果是硬件编码, 宽高必须是32的倍数
        if (settings.getUseHwEncoderPriorly() == 1) {// 0 - sw, 1 - hw
            // Rounds to the nearest multiple of 32 and stores the result back into the shared
            // VideoConfig, so 360x640 becomes 352x640.
            videoConfig.codecWidth = VideoConfig.alignTo32(videoConfig.codecWidth);
            videoConfig.codecHeight = VideoConfig.alignTo32(videoConfig.codecHeight);
            settings.setCodecWidth(videoConfig.codecWidth);
            settings.setCodecHeight(videoConfig.codecHeight);
        } else {
            settings.setCodecWidth(videoConfig.codecWidth);
            settings.setCodecHeight(videoConfig.codecHeight);
        }
        settings.setSourceWidth(videoConfig.sourceWidth);
        settings.setSourceHeight(videoConfig.sourceHeight);
        int orientation = cameraConfig.getDisplayOrientation();
        int rotate = orientation;
        // A front camera outside glasses mode gets an extra half turn, so orientation 270 gives
        // rotate 90. The activity rotation keeps the raw orientation.
        if (cameraConfig.isFrontCamera() && !SDKCore.getInstance().isGlassesMode) {
            rotate = (rotate + 180) % 360;
        }
        settings.setRotate(rotate);// 设置SDk内部需要对原始数据做的旋转
        settings.setActvityRotate(orientation);

        settings.setFrontCamera(cameraConfig.isFrontCamera());// 是否是前置摄像头
        // 设置视频码率, 如果没有本地设置, 使用默认值
        int avgBitrate = PreferenceManager.getMediaSettingAvgBitrate();
        int maxBitrate = PreferenceManager.getMediaSettingMaxBitrate();

        // The stored average bitrate is kept only when it lies in (204800, 1048576]. Anything
        // else, including an unset 0, falls back to 614400.
        if (!(avgBitrate > (1024 * 200) && avgBitrate <= (1024 * 1024))) {
            avgBitrate = 1024 * 600;
        }

        // The peak gets the same check with the range (204800, 1228800] and a fallback of 819200.
        if (!(maxBitrate > (1024 * 200) && maxBitrate <= (1024 * 1200))) {
            maxBitrate = 1024 * 800;
        }

        // When both LiveConfig limits are nonzero, they replace the stored values without any
        // range check, and minBitrate becomes the average.
        if (LiveConfig.minBitrate != 0 && LiveConfig.maxBitrate != 0) {
            avgBitrate = LiveConfig.minBitrate;
            maxBitrate = LiveConfig.maxBitrate;
        }

        settings.setAvgBitrate(avgBitrate);
        settings.setPeekBitrate(maxBitrate);

        settings.setFps(videoConfig.fps);
        settings.setInputVideoFormat(4096);

        LogUtils.d("MediaManager", "media setting width=" + settings.getCodecWidth()
                + ", height=" + settings.getCodecHeight() + ", fps=" + settings.getFps()
                + ", bitrate=" + settings.getAvgBitrate() + ", auto=" + LiveConfig.autoAdjustBitrate);

        settings.setInputAudioFormat(4096);
        // Stream ids starting with "_LC" get output audio format 0 and all others get 1.
        // SoftwareEncodeSettings sets 0 in every case.
        if (!TextUtils.isEmpty(liveInfo.streamId) && liveInfo.streamId.startsWith("_LC")) {
            settings.setOutputAudioFormat(0);
        } else {
            settings.setOutputAudioFormat(1);
        }

        // Audio is 44100 Hz with 16-bit samples and a target of 96000 bit/s.
        settings.setSampleRate(44100);
        settings.setTargetBitrate(96000);
        settings.setChannelConfig(1);
        settings.setSampleDepth(16);

    }

    public void setUseHwEncoder(boolean useHwEncoder) {
        this.useHwEncoder = useHwEncoder;
    }

    public boolean getUseHwEncoder() {
        return useHwEncoder;
    }
}
