/*
 * Runnable that only calls the recorder's startWhenReady, so the decision whether to start stays
 * in the recorder.
 */
package com.bralefen.sdk.liveplay.record.core;

/**
 * Tries the start again once the end card is ready.
 */
class StartRetryTask implements Runnable {
    final ScreenVideoRecorder recorder;

    StartRetryTask(ScreenVideoRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void run() {
        recorder.startWhenReady();
    }
}
