/*
 * Bridges recorder callbacks to a LivingManager: recorderState is repackaged as an MSG_STATE
 * message and queued on the owner's handler, so handleMessage deals with it instead of the
 * recorder's calling thread; the other callbacks are ignored.
 */
package com.bralefen.sdk.live.manager;

import android.os.Message;

import com.qihoo.livecloud.recorder.callback.RecorderCallBack;

import java.nio.ByteBuffer;

class RecorderMessageCallback implements RecorderCallBack {
    final LivingManager owner;

    RecorderMessageCallback(LivingManager owner) {
        this.owner = owner;
    }

    @Override
    public void recorderState(int sessionId, int what, int extra, String appMessage) {
        Message message = new Message();
        message.what = LivingManager.MSG_STATE;
        message.arg1 = what;
        message.arg2 = extra;
        // sessionId travels boxed in obj, which handleMessage does not read; appMessage is
        // dropped.
        message.obj = sessionId;

        owner.handler.sendMessage(message);
    }

    @Override
    public void snCallback(int sessionId, String sn) {
    }

    @Override
    public void scheduleCallback(int sessionId, int what, String sn, String lcs, String dispatch) {
    }

    @Override
    public void onEncodedMessage(int sessionId, int streamIndex, ByteBuffer buffer, int length, long timestamp) {

    }
}
