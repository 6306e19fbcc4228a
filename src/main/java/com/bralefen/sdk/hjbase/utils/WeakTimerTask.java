/*
 * A java.util.TimerTask that forwards each tick to an ITimerTask it holds weakly.
 */
package com.bralefen.sdk.hjbase.utils;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

/**
 * A TimerTask that holds its receiver weakly and cancels itself once the receiver is gone.
 */
public class WeakTimerTask extends TimerTask {
    private final WeakReference<ITimerTask> ref;

    public WeakTimerTask(ITimerTask task) {
        ref = new WeakReference<>(task);
    }

    @Override
    public void run() {
        ITimerTask task = ref.get();
        if (task != null) {
            task.timerTaskRun();
        } else {
            // cancel stops later runs of this task only; the Timer and its other tasks keep going.
            cancel();
        }
    }
}
