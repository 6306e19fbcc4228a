/*
 * Freezes type and intensity when built, so a queued task applies the values of that moment; run
 * passes them unchanged to the owner's current renderer.
 */
package com.bralefen.sdk.live.living;

/**
 * Applies one filter intensity on the GL thread.
 */
class FilterIntensityTask implements Runnable {
    final LivingManager owner;
    final int type;
    final float intensity;

    FilterIntensityTask(LivingManager owner, int type, float intensity) {
        this.owner = owner;
        this.type = type;
        this.intensity = intensity;
    }

    @Override
    public void run() {
        owner.renderer.setFilterIntensity(type, intensity);
    }
}
