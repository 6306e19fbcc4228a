/*
 * Links screen capture to the encoder's life: a virtual display is created when recording starts
 * and released when it stops. Any earlier display is released first, so a second start does not
 * leave the old one running.
 */
package com.bralefen.sdk.liveplay.record.core;

/**
 * Default record listener: screen capture runs while the encoder records, so the virtual display is
 * set up when recording starts and released when it stops.
 */
class CodecListener extends ScreenVideoRecorder.RecordListener {
    final ScreenVideoRecorder recorder;

    CodecListener(ScreenVideoRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onRecordStart() {
        // Releasing first means a repeated start, or a stop that never came, still leaves exactly
        // one display.
        recorder.releaseVirtualDisplay();
        recorder.setupVirtualDisplay();
    }

    @Override
    public void onRecordStop() {
        recorder.releaseVirtualDisplay();
    }
}
