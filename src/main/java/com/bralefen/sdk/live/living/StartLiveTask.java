/*
 * Takes two hops: when run, it queues an EncoderParamsUpdater built from this task on the owner's
 * GL view.
 */
package com.bralefen.sdk.live.living;

/**
 * After the first recorder start, passes camera and streamer settings to the renderer on the GL
 * thread.
 */
class StartLiveTask implements Runnable {
    final LivingManager owner;

    StartLiveTask(LivingManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.glView.queueEvent(new EncoderParamsUpdater(this));
    }
}
