/*
 * Stores the size, rates, key frame interval and output file fixed at construction, plus a
 * recorder set later; only the bitrate can change afterwards.
 */
package com.bralefen.sdk.live.living;

import android.view.Surface;

import com.qihoo.livecloud.LiveCloudRecorder;

import java.io.File;

/**
 * Stand-in for the hardware video encoder that feeds the live cloud recorder; it encodes nothing
 * and has no input surface.
 */
public class VideoEncoderCore {
    final int width;
    final int height;
    int bitRate;
    final int frameRate;
    final int iFrameInterval;
    final File outputFile;
    private LiveCloudRecorder recorder;

    public VideoEncoderCore(int width, int height, int bitRate, int frameRate, int iFrameInterval, File outputFile) {
        this.width = width;
        this.height = height;
        this.bitRate = bitRate;
        this.frameRate = frameRate;
        this.iFrameInterval = iFrameInterval;
        this.outputFile = outputFile;
    }

    public void setLiveRecorder(LiveCloudRecorder recorder) {
        this.recorder = recorder;
    }

    /**
     * Always null, so a WindowSurface built over it holds no surface and its release has nothing
     * to free.
     */
    public Surface getInputSurface() {
        return null;
    }

    public void drainEncoder(boolean endOfStream) {
    }

    public void setBitrate(int bitRate) {
        this.bitRate = bitRate;
    }

    public void release() {
        // Only the reference is dropped; the recorder is not released here and the settings stay.
        recorder = null;
    }
}
