/*
 * Remembers four levels, each set by its own setter; draw and release take their arguments and
 * change nothing, and computeFaceScale answers 0 for any input.
 */
package com.bralefen.sdk.live.living;

/**
 * Stand-in for the GL beauty (smoothing, whitening, face slimming) filter; it keeps the levels
 * and draws nothing.
 */
public class BeautyFilter {
    /**
     * Levels are stored as given, with no clamping or range check.
     */
    float beautyLevel;
    float skinLevel;
    float faceLevel;
    float whiteningLevel;

    public void draw(int textureId, int width, int height, int outWidth, int outHeight, int stateTextureId,
                     int target, int mode, float[] facePoints, float[] texMatrix, float faceScale) {
    }

    public void setBeautyLevel(float level) {
        beautyLevel = level;
    }

    public void setSkinLevel(float level) {
        skinLevel = level;
    }

    public void setFaceLevel(float level) {
        faceLevel = level;
    }

    public void setWhiteningLevel(float level) {
        whiteningLevel = level;
    }

    public void release() {
    }

    /**
     * 0 when there are no points; the caller then falls back to its default scale.
     */
    public static float computeFaceScale(float[] facePoints, int previewWidth) {
        // Ignores both arguments, so even a frame with points makes callers use their fallback.
        return 0f;
    }
}
