/*
 * Commands and queries the overlay sends to the camera side: ending the live, mute, torch, camera
 * switching and beauty. Only setBeautyEnabled has a default body, so implementations without a
 * filter can ignore it.
 */
package com.bralefen.sdk.live.ui;

/**
 * What the interaction overlay may ask of the living (camera) side.
 */
public interface LivingControl {

    void finishLive();

    void onBufferProgress(int percent, float rate);

    void setPluginEnabled(boolean enabled);

    void onLiveStateChanged(boolean hasContent, String authorId, boolean isWeekStar, String feedId);

    /**
     * @return true when muted after the toggle
     */
    boolean toggleMute();

    boolean toggleTorch();

    void switchCamera();

    boolean hasFrontCamera();

    boolean isFrontCamera();

    boolean isTorchOn();

    /**
     * Only a renderer with a beauty filter acts on this; the TextureView preview has none.
     */
    default void setBeautyEnabled(boolean enabled) {
    }
}
