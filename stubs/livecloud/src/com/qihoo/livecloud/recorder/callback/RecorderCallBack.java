// Stand-in for the live cloud SDK's com.qihoo.livecloud.recorder.callback.RecorderCallBack (the
// recorder's events, called on the recorder's own thread).
package com.qihoo.livecloud.recorder.callback;

import java.nio.ByteBuffer;

public interface RecorderCallBack {

    /**
     * @param what  event; 7 = the stream is published (connected)
     * @param extra error code of the event
     */
    void recorderState(int sessionId, int what, int extra, String appMessage);

    void snCallback(int sessionId, String sn);

    /**
     * The cloud scheduled the session: sn is the stream's serial number, lcs its push address.
     */
    void scheduleCallback(int sessionId, int what, String sn, String lcs, String dispatch);

    void onEncodedMessage(int sessionId, int streamIndex, ByteBuffer buffer, int length, long timestamp);
}
