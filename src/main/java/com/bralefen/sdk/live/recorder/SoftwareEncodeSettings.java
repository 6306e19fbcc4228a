/*
 * Software-encoding variant that applies every base setting and then sets the input video format
 * and the output audio format to 0.
 */
package com.bralefen.sdk.live.recorder;

import com.bralefen.sdk.live.data.LiveInfo;
import com.bralefen.sdk.live.frame.CameraManager;
import com.qihoo.livecloud.LiveCloudRecorder;

/**
 * 软件编码的设置
 */

public class SoftwareEncodeSettings extends BaseRecorderSettings {

    public SoftwareEncodeSettings(LiveInfo liveInfo, CameraManager cameraManager) {
        super(liveInfo, cameraManager);
    }

    @Override
    public void applyMediaSettings(LiveCloudRecorder recorder) {
        // The base runs first so that the two overrides below replace its values. Reversing the
        // order would lose them.
        super.applyMediaSettings(recorder);

        settings.setInputVideoFormat(0);
        settings.setOutputAudioFormat(0);
    }
}
