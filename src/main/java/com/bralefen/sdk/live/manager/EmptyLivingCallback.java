package com.bralefen.sdk.live.manager;

import android.graphics.SurfaceTexture;

/**
 * No-op CameraEventListener for callers that need no events.
 */
public class EmptyLivingCallback implements CameraEventListener {
    @Override
    public void onPreviewChanged(boolean front, SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onCameraReady() {
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface) {
    }

    @Override
    public void onSurfaceTextureDestroyed(SurfaceTexture surface) {
    }

    @Override
    public void onCameraClosed() {
    }

    @Override
    public void onLiveStarted(String liveId, String sn, String content) {

    }

    @Override
    public void onTimeTick(int duration) {

    }

    @Override
    public void onLiveFinished() {

    }
}
