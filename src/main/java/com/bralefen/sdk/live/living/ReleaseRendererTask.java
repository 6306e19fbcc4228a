/*
 * Reads owner.renderer only when run, so the renderer the owner holds at that moment is the one
 * released.
 */
package com.bralefen.sdk.live.living;

/**
 * Releases the renderer's GL objects on the GL thread.
 */
class ReleaseRendererTask implements Runnable {
    final LivingManager owner;

    ReleaseRendererTask(LivingManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.renderer.release();
    }
}
