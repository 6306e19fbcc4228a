/*
 * Collects its recorder, frame source and bitrate through setters in any order; release drops the
 * two references but keeps the last bitrate.
 */
package com.bralefen.sdk.live.living;

import com.qihoo.livecloud.LiveCloudRecorder;

/**
 * Stand-in for the compositor that hands rendered frames to the live cloud recorder; it only holds
 * its parts.
 */
public class Compositor {
    private LiveCloudRecorder recorder;
    private FrameSource frameSource;
    private int bitrate;

    public void setRecorder(LiveCloudRecorder recorder) {
        this.recorder = recorder;
    }

    public void setFrameSource(FrameSource frameSource) {
        this.frameSource = frameSource;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    /**
     * Only the references are cleared; the recorder and frame source themselves are not released
     * here.
     */
    public void release() {
        recorder = null;
        frameSource = null;
    }
}
