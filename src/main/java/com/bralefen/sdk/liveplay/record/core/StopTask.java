/*
 * Runnable that asks the recorder's uiControl to stop, and does nothing at all while uiControl is
 * null.
 */
package com.bralefen.sdk.liveplay.record.core;

/**
 * Stops the encoder on the capture thread; it then finishes the file and reports completion.
 */
class StopTask implements Runnable {
    final ScreenVideoRecorder recorder;

    StopTask(ScreenVideoRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void run() {
        if (recorder.uiControl != null) {
            recorder.uiControl.stop();
        }
    }
}
