/*
 * Implementers must handle camera errors, preview start, the surface lifecycle and the live
 * lifecycle; live info changes and bitrate warnings are default no-ops, so a screen overrides them
 * only if it shows that data.
 */
package com.bralefen.sdk.live.manager;

import android.graphics.SurfaceTexture;

/**
 * Camera, preview surface and live session events from CameraManager and LivingManager to the
 * screen that hosts them.
 */
public interface CameraEventListener {

    /**
     * No camera could be opened or started.
     */
    void onCameraError();

    void onPreviewStarted();

    /**
     * first is true the first time a surface arrives for this camera manager.
     */
    void onSurfaceAvailable(boolean first, SurfaceTexture surface, int width, int height);

    void onSurfaceSizeChanged(SurfaceTexture surface, int width, int height);

    void onSurfaceDestroyed(SurfaceTexture surface);

    void onSurfaceUpdated(SurfaceTexture surface);

    /**
     * The server registered the live under liveId.
     */
    void onLiveStarted(String liveId, String sn, String content);

    /**
     * duration is the live time in seconds.
     */
    void onTimeTick(int duration);

    void onLiveFinished();

    default void onLiveInfoChanged(String title, String praiseNum, String watches) {
    }

    /**
     * warningLevel is passed through as the caller gives it; no range is fixed here.
     */
    default void onAutoAdjustBitrate(int warningLevel) {
    }
}
