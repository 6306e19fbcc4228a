/*
 * Implements the native UI listener interface with no callbacks, only keeping a reference to its
 * ScreenVideoRecorder.
 */
package com.bralefen.sdk.liveplay.record.core;

import com.interf.MediaUIlisten;

/**
 * UI listener handed to the native control at create time; the recorder has no player UI, so it
 * only ties the control to its recorder.
 */
class UiListener implements MediaUIlisten {
    final ScreenVideoRecorder recorder;

    UiListener(ScreenVideoRecorder recorder) {
        this.recorder = recorder;
    }
}
