/*
 * Records the shared context and flags it was built with; release leaves both set.
 */
package com.bralefen.sdk.live.living;

import android.opengl.EGLContext;

/**
 * Stand-in for the EGL display/context holder of the encoder thread; no EGL context is made.
 */
public class EglCore {
    final EGLContext sharedContext;
    final int flags;

    public EglCore(EGLContext sharedContext, int flags) {
        this.sharedContext = sharedContext;
        this.flags = flags;
    }

    public void release() {
    }
}
