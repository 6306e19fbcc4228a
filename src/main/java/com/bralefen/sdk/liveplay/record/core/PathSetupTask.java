/*
 * Runnable that makes sure the output directory exists, creating missing parents too; a failure is
 * only logged and does not stop anything else.
 */
package com.bralefen.sdk.liveplay.record.core;

import java.io.File;

/**
 * Creates the output directory on the capture thread.
 */
class PathSetupTask implements Runnable {
    final ScreenVideoRecorder recorder;
    final File dir;

    PathSetupTask(ScreenVideoRecorder recorder, File dir) {
        this.recorder = recorder;
        this.dir = dir;
    }

    @Override
    public void run() {
        // isDirectory is checked first because mkdirs returns false for a directory that already
        // exists, which would otherwise be logged as a failure.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            ScreenVideoRecorder.log("cannot create output dir %s", dir.getAbsolutePath());
        }
    }
}
