/*
 * Implements every CameraEventListener method as a no-op, so a caller can extend it and override
 * only the camera, surface and live events it needs.
 */
package com.bralefen.sdk.live.manager;

import android.graphics.SurfaceTexture;

public class EmptyLivingCallback implements CameraEventListener {
    @Override
    public void onSurfaceAvailable(boolean front, SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onPreviewStarted() {
    }

    @Override
    public void onSurfaceSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onSurfaceDestroyed(SurfaceTexture surface) {
    }

    @Override
    public void onCameraError() {
    }

    /**
     * Receives the server's live id, the serial number and the content text, as UploadLiveListener
     * passes them.
     */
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
