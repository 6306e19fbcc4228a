/*
 * Runnable carrying one RecordResult to the recorder's resultListener; the listener field is read
 * when run executes, not when the task is built.
 */
package com.bralefen.sdk.liveplay.record.core;

/**
 * Hands a record result to the result listener on the UI thread.
 */
class ResultNotifyTask implements Runnable {
    final ScreenVideoRecorder recorder;
    final ScreenVideoRecorder.RecordResult result;

    ResultNotifyTask(ScreenVideoRecorder recorder, ScreenVideoRecorder.RecordResult result) {
        this.recorder = recorder;
        this.result = result;
    }

    @Override
    public void run() {
        // With no listener set, the result is dropped without notice.
        if (recorder.resultListener != null) {
            recorder.resultListener.onResult(result);
        }
    }
}
