/*
 * Pairs an EGL core, replaceable through setEglCore, with a Surface; the EGL methods return at
 * once, and release frees the Surface only when built with releaseSurface true.
 */
package com.bralefen.sdk.live.living;

import android.view.Surface;

/**
 * Stand-in for the EGL window surface over the encoder's input surface; nothing is drawn or
 * swapped.
 */
public class WindowSurface {
    private EglCore eglCore;
    private Surface surface;
    private final boolean releaseSurface;

    public WindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
        this.eglCore = eglCore;
        this.surface = surface;
        this.releaseSurface = releaseSurface;
    }

    public void makeCurrent() {
    }

    public void swapBuffers() {
    }

    public void setPresentationTime(long nsecs) {
    }

    public void releaseEglSurface() {
    }

    public void setEglCore(EglCore eglCore) {
        this.eglCore = eglCore;
    }

    public void release() {
        // The null check lets release run twice, or over a null surface, without a
        // NullPointerException; the reference is dropped either way.
        if (releaseSurface && surface != null) {
            surface.release();
        }
        surface = null;
    }
}
