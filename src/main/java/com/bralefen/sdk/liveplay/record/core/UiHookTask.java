/*
 * Runnable that fires onPrepare on the recorder's resultListener, reading the listener at run time
 * and skipping the call when none is set.
 */
package com.bralefen.sdk.liveplay.record.core;

/**
 * Tells the result listener on the UI thread that recording is being prepared.
 */
class UiHookTask implements Runnable {
    final ScreenVideoRecorder recorder;

    UiHookTask(ScreenVideoRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void run() {
        if (recorder.resultListener != null) {
            recorder.resultListener.onPrepare();
        }
    }
}
