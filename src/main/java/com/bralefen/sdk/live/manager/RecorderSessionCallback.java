/*
 * Feeds recorder events back into a RecorderSession: every state event is logged and raises
 * pendingRefresh, and a scheduling result with a non-empty serial number replaces the session's
 * serial number and push URL.
 */
package com.bralefen.sdk.live.manager;

import android.text.TextUtils;

import com.bralefen.sdk.base.utils.LogUtils;
import com.qihoo.livecloud.recorder.callback.RecorderCallBack;

import java.nio.ByteBuffer;

class RecorderSessionCallback implements RecorderCallBack {
    final RecorderSession session;

    RecorderSessionCallback(RecorderSession session) {
        this.session = session;
    }

    @Override
    public void recorderState(int sessionId, int what, int extra, String appMessage) {
        LogUtils.d("live", "LiveCloudRecorder recorderState, sessionId=" + sessionId + ", eventCode=" + what + ", errorCode=" + extra + ", s=" + appMessage);
        // Raised for any event code, not just errors.
        session.pendingRefresh = true;
    }

    @Override
    public void snCallback(int sessionId, String sn) {
    }

    @Override
    public void scheduleCallback(int sessionId, int what, String sn, String lcs, String dispatch) {
        LogUtils.f("live", "LiveCloudRecorder scheduleCallback, sessionId=" + sessionId + ", sn=" + sn);
        // An empty serial number leaves the session untouched, old push URL included.
        if (!TextUtils.isEmpty(sn)) {
            session.serialNumber = sn;
            session.pushUrl = lcs;
            // raised last, so whoever consumes the refresh reads the new push URL
            session.pendingRefresh = true;
        }
    }

    @Override
    public void onEncodedMessage(int sessionId, int streamIndex, ByteBuffer buffer, int length, long timestamp) {

    }
}
