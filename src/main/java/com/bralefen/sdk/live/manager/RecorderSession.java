/*
 * Keeps the publish state for recorders made through createRecorder: one shared config and publish
 * settings, the latest session id, and the serial number and push URL that RecorderSessionCallback
 * fills in. The callback raises pendingRefresh on every state event and on each new serial number,
 * and consumePendingRefresh reports that signal once and clears it.
 */
package com.bralefen.sdk.live.manager;

import android.content.Context;
import android.text.TextUtils;

import com.bralefen.sdk.hjbase.LiveCloud.LiveCloudUtils;
import com.qihoo.livecloud.LiveCloudRecorder;
import com.qihoo.livecloud.recorder.setting.PublishSettings;
import com.qihoo.livecloud.tools.LiveCloudConfig;
import com.qihoo.livecloud.tools.Stats;

class RecorderSession {
    String serialNumber = "";
    String pushUrl;
    /**
     * Volatile so a write from the recorder callback is seen by the thread that later consumes it;
     * starts true, so the first consume returns true.
     */
    volatile boolean pendingRefresh = true;

    private PublishSettings publishSettings = null;
    private LiveCloudConfig config;
    private int sessionId;

    public PublishSettings getPublishSettings() {
        // Built once and reused: the sid comes from whatever config exists at that first call, and
        // max retry is fixed at 9.
        if (publishSettings == null) {
            publishSettings = new PublishSettings();
            publishSettings.setMax_retry(9);
            if (config != null) {
                publishSettings.setSid(config.getSid());
            }
        }
        return publishSettings;
    }

    LiveCloudRecorder createRecorder(Context context) {
        LiveCloudRecorder.init();
        LiveCloudRecorder liveCloudRecorder = LiveCloudRecorder.staticCreate(false);
        // The config (and its stats start) is loaded only when there is none or its sign is empty;
        // every new recorder then gets it, its own session and the callback.
        if (config == null || TextUtils.isEmpty(config.getSign())) {
            config = LiveCloudUtils.getLiveConfig(context);
            Stats.userStart(config.getSid(), config.getUid(), config.getCid(), config.getNet(), config.getSn());
        }
        liveCloudRecorder.setConfig(config);
        // Each new recorder replaces the stored session id.
        sessionId = liveCloudRecorder.createSession(getPublishSettings());
        liveCloudRecorder.setCallBack(new RecorderSessionCallback(this));
        liveCloudRecorder.prepare();
        return liveCloudRecorder;
    }

    int getSessionId() {
        return sessionId;
    }

    String getSerialNumber() {
        return serialNumber;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    boolean consumePendingRefresh() {
        if (pendingRefresh) {
            pendingRefresh = false;
            return true;
        }
        return false;
    }
}
