/*
 * LivingManager that shows the camera on an optional TextureView and creates the recorder as soon
 * as it is built. startLive starts the preview and then recording: the first call starts the
 * recorder, and a call after a pause rebinds the camera and resumes it. pause and stop release the
 * camera, and endLive releases camera and recorder before reporting the duration to the server.
 */
package com.bralefen.sdk.live.manager;

import android.content.Context;
import android.os.Bundle;
import android.view.TextureView;

import com.bralefen.sdk.live.HJLiveSDK;
import com.bralefen.sdk.live.LiveConfig;
import com.bralefen.sdk.live.data.LiveInfo;
import com.bralefen.sdk.live.frame.CameraManager;
import com.bralefen.sdk.live.recorder.BaseRecorderSettings;

public class TextureLivingManager extends LivingManager {

    public TextureLivingManager(Context context, Bundle extra, CameraEventListener callback, TextureView textureView) {
        super(context, extra, callback);
        if (textureView != null) {
            camera.bindTextureView(textureView);
        }
        initRecorder();
    }

    @Override
    protected CameraManager createCameraController(Context context, CameraEventListener callback) {
        return new CameraManager(context, callback);
    }

    @Override
    protected BaseRecorderSettings createStreamer(LiveInfo liveInfo, CameraManager camera) {
        return new BaseRecorderSettings(liveInfo, camera);
    }

    @Override
    public boolean startLive() {
        // A preview that fails to start returns false with nothing recorded.
        if (!camera.startPreview()) {
            return false;
        }
        startRecording();
        return true;
    }

    @Override
    public boolean pause() {
        // The camera is released before the base pause notifies the server and pauses the
        // recorder.
        camera.releaseCamera();
        return super.pause();
    }

    @Override
    public boolean stop() {
        endLive();
        return super.stop();
    }

    @Override
    public void startRecording() {
        // After a pause the recorder still exists, so it gets the current camera and settings
        // again and resumes; the server is asked to resume first, which ends the live when no live
        // id exists yet.
        if (recorderStarted) {
            requestResumeLive();
            if (recorder != null) {
                recorder.setInput(context, mode, camera.getCamera(), streamer.getSettings());
                recorder.setAutoAdjustState(LiveConfig.autoAdjustBitrate ? 1 : 0);
                if (HJLiveSDK.WaterMark.getCallback() != null) {
                    HJLiveSDK.WaterMark.getCallback().updateWaterMark(LiveConfig.hardwareEncodingSupported,
                            getPreviewWidth(), getPreviewHeight());
                }
                recorder.resumeRecorder();
            }
        } else {
            initRecorder();
            if (recorder != null) {
                streamer.applyMediaSettings(recorder);
                // Without an open camera the recorder is not started and recorderStarted stays
                // false, so the next call tries the fresh start again.
                if (camera.getCamera() != null) {
                    recorder.setInput(context, mode, camera.getCamera(), streamer.getSettings());
                    recorder.setAutoAdjustState(LiveConfig.autoAdjustBitrate ? 1 : 0);
                    if (HJLiveSDK.WaterMark.getCallback() != null) {
                        HJLiveSDK.WaterMark.getCallback().updateWaterMark(LiveConfig.hardwareEncodingSupported,
                                getPreviewWidth(), getPreviewHeight());
                    }
                    // Starting the recorder does not itself send the server start request; that
                    // waits for event 7 in handleMessage.
                    recorder.start();
                    recorderStarted = true;
                }
            }
        }
    }

    @Override
    public void endLive() {
        camera.releaseCamera();
        // releaseRecorder also clears recorderStarted; the stop request is skipped while no live
        // id exists.
        releaseRecorder();

        requestStopLive(liveInfo.duration);
    }

    @Override
    public void switchCamera() {
        super.switchCamera();
        // After a switch the recorder is rebound to the new camera and the watermark gets the new
        // preview size.
        if (recorder != null) {
            streamer.applyMediaSettings(recorder);
            if (camera.getCamera() != null) {
                recorder.setInput(context, mode, camera.getCamera(), streamer.getSettings());
                recorder.setAutoAdjustState(LiveConfig.autoAdjustBitrate ? 1 : 0);
                if (HJLiveSDK.WaterMark.getCallback() != null) {
                    HJLiveSDK.WaterMark.getCallback().updateWaterMark(LiveConfig.hardwareEncodingSupported,
                            getPreviewWidth(), getPreviewHeight());
                }
            }
        }
    }
}
