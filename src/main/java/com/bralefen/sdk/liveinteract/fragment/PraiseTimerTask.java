/*
 * Runs on the Timer's own thread and only posts a message, so the fragment's handler draws the
 * heart on the main thread.
 */
package com.bralefen.sdk.liveinteract.fragment;

import java.util.TimerTask;

/**
 * Praise timer tick: asks the main handler to draw the next queued heart.
 */
class PraiseTimerTask extends TimerTask {
    /**
     * BaseInteractFragment.MSG_PRAISE_TICK.
     */
    private static final int MSG_PRAISE_TICK = 1235;

    final BaseInteractFragment fragment;

    PraiseTimerTask(BaseInteractFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.mMainHandler.sendEmptyMessage(MSG_PRAISE_TICK);
    }
}
