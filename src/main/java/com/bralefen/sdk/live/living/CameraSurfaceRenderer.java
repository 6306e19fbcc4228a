/*
 * previewScale is a shared mutable static array, so a write by any class changes the scale every
 * reader sees.
 */
package com.bralefen.sdk.live.living;

/**
 * Preview scale shared by the encoder's watermark and face drawing; the preview is drawn unscaled.
 */
public class CameraSurfaceRenderer {
    public static float[] previewScale = {1f, 1f};
}
