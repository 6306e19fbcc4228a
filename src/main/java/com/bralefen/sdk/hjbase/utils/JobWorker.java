/*
 * Runs Task subclasses off the calling thread. submit chooses the single-thread executor or the
 * cached pool from the flag set when the task was built. Both executors are static and last for
 * the whole process.
 */
package com.bralefen.sdk.hjbase.utils;

import com.bralefen.sdk.base.utils.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background jobs of the SDK. Serial tasks run one after another in submit order on one
 * thread; the others run on a shared pool.
 */
public class JobWorker {
    private static final ExecutorService serial = Executors.newSingleThreadExecutor();
    /**
     * Adds threads as needed, so pool tasks may run in parallel and finish in any order.
     */
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    public static abstract class Task<T> implements Runnable {
        final boolean serialTask;

        public Task() {
            this(false);
        }

        /**
         * @param serial true to run after the serial tasks submitted before it
         */
        public Task(boolean serial) {
            this.serialTask = serial;
        }

        /**
         * run discards the returned value, so results must leave through the task's own fields or
         * callbacks.
         */
        public abstract T doInBackground();

        @Override
        public final void run() {
            try {
                doInBackground();
            } catch (Throwable e) {
                LogUtils.printStackTrace(e);
            }
        }
    }

    public static void submit(Task task) {
        // A null task is ignored.
        if (task != null) {
            (task.serialTask ? serial : pool).execute(task);
        }
    }
}
