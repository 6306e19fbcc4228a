// Stand-in for the live cloud SDK's com.qihoo.livecloud.LiveCloudRecorder (captures camera and
// microphone, encodes and pushes the stream to the live cloud). No live cloud is part of this
// build and nothing is encoded or sent: start() "publishes" at once and reports it through the
// RecorderCallBack the way the cloud does (scheduleCallback with a serial number, then
// recorderState event 7, on the recorder's own thread); pause, resume, mute and watermarks only
// keep their state.
package com.qihoo.livecloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;

import com.qihoo.livecloud.recorder.callback.PreviewCallBack;
import com.qihoo.livecloud.recorder.callback.RecorderCallBack;
import com.qihoo.livecloud.recorder.setting.MediaSettings;
import com.qihoo.livecloud.recorder.setting.PublishSettings;
import com.qihoo.livecloud.tools.LiveCloudConfig;

import java.util.ArrayList;
import java.util.List;

public class LiveCloudRecorder {
    /** recorderState event: the stream is published */
    private static final int EVENT_PUBLISHED = 7;

    private static int lastSessionId;

    private LiveCloudConfig config = new LiveCloudConfig();
    private RecorderCallBack callBack;
    private PreviewCallBack previewCallBack;
    private int sessionId;
    private Camera camera;
    private MediaSettings mediaSettings;
    private int autoAdjustState;
    private boolean started;
    private boolean paused;
    private boolean muted;
    private boolean waterMarkEnabled;
    private final List<Bitmap> waterMarks = new ArrayList<>();

    public static void init() {
    }

    public static LiveCloudRecorder staticCreate(boolean flag) {
        return new LiveCloudRecorder();
    }

    public LiveCloudConfig getConfig() {
        return config;
    }

    public void setConfig(LiveCloudConfig config) {
        this.config = config;
    }

    public synchronized int createSession(PublishSettings settings) {
        sessionId = ++lastSessionId;
        return sessionId;
    }

    public void prepare() {
    }

    public void setCallBack(RecorderCallBack callBack) {
        this.callBack = callBack;
    }

    public void setCloudPreviewCallback(PreviewCallBack callback) {
        this.previewCallBack = callback;
    }

    /**
     * @param mode   0 camera input
     * @param camera the open camera (null when frames are pushed by the caller)
     */
    public void setInput(Context context, int mode, Camera camera, MediaSettings settings) {
        this.camera = camera;
        this.mediaSettings = settings;
    }

    /** 1 lets the recorder adjust the bitrate to the network */
    public void setAutoAdjustState(int state) {
        this.autoAdjustState = state;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        paused = false;
        if (config.getSn() == null || config.getSn().length() == 0) {
            config.setSn("LC" + System.currentTimeMillis());
        }
        final RecorderCallBack cb = callBack;
        final int sid = sessionId;
        final String sn = config.getSn();
        if (cb != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    cb.scheduleCallback(sid, 0, sn, "", "");
                    cb.recorderState(sid, EVENT_PUBLISHED, 0, "");
                }
            }, "LiveCloudRecorder").start();
        }
    }

    public void pauseRecorder() {
        paused = true;
    }

    public void resumeRecorder() {
        paused = false;
    }

    public void stop(int reason) {
        started = false;
        paused = false;
    }

    public void release() {
        started = false;
        callBack = null;
        previewCallBack = null;
        camera = null;
        waterMarks.clear();
    }

    public void setMute(boolean mute) {
        this.muted = mute;
    }

    public void setWaterMarkState(boolean enabled) {
        this.waterMarkEnabled = enabled;
    }

    public void removeAllWaterMark() {
        waterMarks.clear();
    }

    public void addWaterMark(Bitmap bitmap, int x, int y, int index) {
        if (bitmap != null) {
            waterMarks.add(bitmap);
        }
    }
}
