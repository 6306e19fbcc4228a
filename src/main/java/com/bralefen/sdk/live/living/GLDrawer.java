/*
 * Records size, position, texture id and alpha for drawing with its program; all start at zero
 * until set, and draw accepts a state and matrix without using them.
 */
package com.bralefen.sdk.live.living;

/**
 * Stand-in for the GL sprite drawer (watermark, face stickers); it keeps the placement and draws
 * nothing.
 */
public class GLDrawer {
    final ShapeProgram program;
    int width, height;
    float x, y;
    int textureId;
    float alpha;

    public GLDrawer(ShapeProgram program) {
        this.program = program;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void bindTexture(int textureId) {
        this.textureId = textureId;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void draw(RenderState state, float[] matrix) {
    }
}
