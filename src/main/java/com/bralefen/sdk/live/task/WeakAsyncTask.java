/*
 * AsyncTask base that holds its target only through a WeakReference, so a running task does not
 * keep an Activity, for example, alive. Each lifecycle hook re-reads the reference and calls the
 * matching onTarget hook only while the target still exists. The pre, background and post hooks
 * are final, so subclasses override the target variants.
 */
package com.bralefen.sdk.live.task;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public abstract class WeakAsyncTask<Params, Progress, Result, WeakTarget> extends AsyncTask<Params, Progress, Result> {
    protected WeakReference<WeakTarget> weakTarget;

    @SuppressWarnings("unchecked")
    public WeakAsyncTask(WeakTarget target) {
        this.weakTarget = new WeakReference(target);
    }

    @Override
    protected final void onPreExecute() {
        WeakTarget t = this.weakTarget.get();
        if (t != null)
            onTargetPreExecute(t);
    }


    @Override
    protected final Result doInBackground(Params... p) {
        WeakTarget t = this.weakTarget.get();
        if (t != null) {
            return doInBackgroundTarget(t, p);
        }
        // When the target is gone, no work is done and null is the result; onPostExecute then
        // skips it because the reference is still cleared.
        return null;
    }

    @Override
    protected void onProgressUpdate(Progress... progress) {
        WeakTarget t = this.weakTarget.get();
        if (t != null)
            onTargetProgress(t, progress);
    }

    @Override
    protected final void onPostExecute(Result result) {
        WeakTarget t = this.weakTarget.get();
        if (t != null) {
            onTargetPostExecute(t, result);
        }
    }

    protected abstract Result doInBackgroundTarget(WeakTarget target, Params... params);

    protected void onTargetPreExecute(WeakTarget t) {
    }

    protected void onTargetPostExecute(WeakTarget t, Result res) {
    }

    protected void onTargetProgress(WeakTarget t, Progress... progress) {
    }
}
