/*
 * The callback a WeakTimerTask calls on each timer tick while its receiver is still reachable.
 */
package com.bralefen.sdk.hjbase.utils;

/**
 * Receiver of a WeakTimerTask's ticks (called on the timer thread).
 */
public interface ITimerTask {
    void timerTaskRun();
}
