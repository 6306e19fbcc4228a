// Stand-in for the live cloud SDK's com.qihoo.livecloud.recorder.setting.MediaSettings (encoder
// and capture settings handed to LiveCloudRecorder.setInput); a plain holder of the values.
package com.qihoo.livecloud.recorder.setting;

public class MediaSettings {
    private int annexB;
    private int idrInterval;
    private boolean useHwEncoderPriorly;
    private int codecWidth;
    private int codecHeight;
    private int sourceWidth;
    private int sourceHeight;
    private int rotate;
    private int activityRotate;
    private boolean frontCamera;
    private int avgBitrate;
    private int peekBitrate;
    private int fps;
    private int inputVideoFormat;
    private int inputAudioFormat;
    private int outputAudioFormat;
    private int sampleRate;
    private int targetBitrate;
    private int channelConfig;
    private int sampleDepth;

    public void setAnnexB(int annexB) {
        this.annexB = annexB;
    }

    public void setIDRInterval(int idrInterval) {
        this.idrInterval = idrInterval;
    }

    public int getIDRInterval() {
        return idrInterval;
    }

    public void setUseHwEncoderPriorly(boolean use) {
        this.useHwEncoderPriorly = use;
    }

    /** 1 hardware, 0 software */
    public int getUseHwEncoderPriorly() {
        return useHwEncoderPriorly ? 1 : 0;
    }

    public void setCodecWidth(int codecWidth) {
        this.codecWidth = codecWidth;
    }

    public int getCodecWidth() {
        return codecWidth;
    }

    public void setCodecHeight(int codecHeight) {
        this.codecHeight = codecHeight;
    }

    public int getCodecHeight() {
        return codecHeight;
    }

    public void setSourceWidth(int sourceWidth) {
        this.sourceWidth = sourceWidth;
    }

    public void setSourceHeight(int sourceHeight) {
        this.sourceHeight = sourceHeight;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public void setActvityRotate(int activityRotate) {
        this.activityRotate = activityRotate;
    }

    public void setFrontCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
    }

    public void setAvgBitrate(int avgBitrate) {
        this.avgBitrate = avgBitrate;
    }

    public int getAvgBitrate() {
        return avgBitrate;
    }

    public void setPeekBitrate(int peekBitrate) {
        this.peekBitrate = peekBitrate;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public int getFps() {
        return fps;
    }

    public void setInputVideoFormat(int format) {
        this.inputVideoFormat = format;
    }

    public void setInputAudioFormat(int format) {
        this.inputAudioFormat = format;
    }

    public void setOutputAudioFormat(int format) {
        this.outputAudioFormat = format;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setTargetBitrate(int targetBitrate) {
        this.targetBitrate = targetBitrate;
    }

    public void setChannelConfig(int channelConfig) {
        this.channelConfig = channelConfig;
    }

    public void setSampleDepth(int sampleDepth) {
        this.sampleDepth = sampleDepth;
    }
}
