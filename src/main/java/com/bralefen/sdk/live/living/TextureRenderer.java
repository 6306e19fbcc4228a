/*
 * Keeps the render state given when built and returns it from getRenderState; drawFrame and
 * release accept their arguments and change nothing.
 */
package com.bralefen.sdk.live.living;

/**
 * Stand-in for the GL texture renderer of the software encoding path; it draws nothing.
 */
public class TextureRenderer {
    private final RenderState renderState;

    public TextureRenderer(RenderState renderState) {
        this.renderState = renderState;
    }

    public void drawFrame(int textureId, float[] texMatrix, boolean flipped) {
    }

    public RenderState getRenderState() {
        return renderState;
    }

    public void release(boolean doEglCleanup) {
    }
}
