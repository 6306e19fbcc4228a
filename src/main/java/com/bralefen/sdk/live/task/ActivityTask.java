/*
 * Runs a TaskCallback's runCheck on a background thread against a weakly held Activity. It then
 * hands the integer result and any progress back to the callback on the main thread. If the
 * Activity has been collected, WeakAsyncTask skips the hooks, so the callback is not called.
 */
package com.bralefen.sdk.live.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;

public class ActivityTask extends WeakAsyncTask<String, Integer, Integer, Activity> {
    protected TaskCallback callback;

    public ActivityTask(Activity context) {
        super(context);
    }

    public void reportProgress(int progress) {
        // Progress is always one value, matching deliverProgress, which reads only the first
        // element.
        super.publishProgress(Integer.valueOf(progress));
    }

    public void startTask(TaskCallback callback) {
        // The callback is set before execution so runInBackground sees it. The empty string is the
        // single, unused parameter. From Honeycomb on, the thread-pool executor lets tasks run in
        // parallel rather than on the default serial executor.
        this.callback = callback;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } catch (Throwable e) {
            }
        } else {
            execute("");
        }
    }


    @Override
    protected void onTargetPostExecute(Activity target, Integer result) {
        deliverResult(target, result);
    }

    @Override
    protected void onTargetProgress(Activity target, Integer... values) {
        deliverProgress(target, values);
    }

    @Override
    protected Integer doInBackgroundTarget(Activity target, String... params) {
        return runInBackground(target, params);
    }

    protected Integer runInBackground(Activity context, String... params) {
        if (this.callback != null) {
            return Integer.valueOf(this.callback.runCheck(context));
        }
        return Integer.valueOf(-1);
    }

    protected void deliverResult(Activity context, Integer result) {
        if (this.callback != null) {
            // result is non-null here: a cleared weak reference stays cleared, so the target was
            // present in doInBackground and runInBackground returned a boxed int.
            this.callback.onResult(result.intValue(), context);
        }
    }

    protected void deliverProgress(Activity context, Integer... progress) {
        if (this.callback != null) {
            this.callback.onProgress(progress[0].intValue(), context);
        }
    }

    public static abstract interface TaskCallback {
        public abstract int runCheck(Activity activity);

        public abstract void onResult(int result, Activity activity);

        public abstract void onProgress(int progress, Activity activity);
    }
}
