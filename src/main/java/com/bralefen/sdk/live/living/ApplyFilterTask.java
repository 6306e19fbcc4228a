/*
 * Captures owner and path when built but reads owner.renderer only when run, so whatever renderer
 * the owner holds at that moment receives the switch.
 */
package com.bralefen.sdk.live.living;

/**
 * Switches the renderer to the filter at path on the GL thread.
 */
class ApplyFilterTask implements Runnable {
    final LivingManager owner;
    final String path;

    ApplyFilterTask(LivingManager owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public void run() {
        owner.renderer.switchFilter(path);
    }
}
