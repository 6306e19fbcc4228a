/*
 * Flushes the batched praise taps to the fragment's upload request.
 */
package com.bralefen.sdk.liveinteract.fragment;

/**
 * Uploads the praise taps collected since the last upload and lets the next tap schedule again.
 */
class PraiseRunnable implements Runnable {
    final BaseInteractFragment fragment;

    PraiseRunnable(BaseInteractFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Count and flag are reset before the request, so taps made while it runs start a new
        // batch; e.g. 5 taps upload 5 and the counter restarts at 0.
        int count = fragment.localPraiseCount;
        fragment.localPraiseCount = 0;
        fragment.praiseTaskScheduled = false;
        fragment.requestPraiseUpload(count);
    }
}
