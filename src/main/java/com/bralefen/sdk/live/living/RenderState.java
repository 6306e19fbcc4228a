/*
 * The texture type is fixed at construction; texture id and both targets always read 0, so flipped
 * and default targets are indistinguishable to callers.
 */
package com.bralefen.sdk.live.living;

/**
 * Stand-in for the GL render state (texture and framebuffer targets) of the software encoding
 * path: it only holds the texture type; no GL objects are created.
 */
public class RenderState {

    public enum TextureType {
        TEXTURE_2D, TEXTURE_EXT
    }

    private final TextureType type;

    public RenderState(TextureType type) {
        this.type = type;
    }

    public TextureType getType() {
        return type;
    }

    public int getTextureId() {
        return 0;
    }

    public int getFlippedTarget() {
        return 0;
    }

    public int getDefaultTarget() {
        return 0;
    }
}
