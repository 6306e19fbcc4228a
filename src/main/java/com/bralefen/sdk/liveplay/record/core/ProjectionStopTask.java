/*
 * Runnable holding the ProjectionStopCallback that made it, though run works on the recorder
 * singleton and never touches that callback.
 */
package com.bralefen.sdk.liveplay.record.core;

/**
 * Runs on the capture thread when the screen projection stopped (released here or revoked by the
 * user): the virtual display goes and the projection is dropped, so the next start asks again.
 */
class ProjectionStopTask implements Runnable {
    final ScreenVideoRecorder.ProjectionStopCallback callback;

    ProjectionStopTask(ScreenVideoRecorder.ProjectionStopCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ScreenVideoRecorder recorder = ScreenVideoRecorder.getInstance();
        // The virtual display is released before the projection reference is cleared, in that
        // order.
        recorder.releaseVirtualDisplay();
        recorder.mediaProjection = null;
    }
}
