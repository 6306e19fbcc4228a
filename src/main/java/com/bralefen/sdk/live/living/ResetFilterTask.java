/*
 * Clears the filter before lifting both pauses, so frames drawn or recorded afterwards are already
 * unfiltered; owner.frameProcessor must not be null.
 */
package com.bralefen.sdk.live.living;

/**
 * Removes the filter on the GL thread and lets rendering and recording run again.
 */
class ResetFilterTask implements Runnable {
    final LivingManager owner;

    ResetFilterTask(LivingManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.renderer.switchFilter(null);
        owner.frameProcessor.setRenderPaused(false);
        owner.frameProcessor.setRecordPaused(false);
    }
}
