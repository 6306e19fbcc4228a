/*
 * Reacts to the living side's end-of-live report by building the finish intent once and then
 * finishing the live activity. activity.isFinish serves as the guard. When the interaction
 * fragment is present, income, watches and praises are read from it, and the counts are written
 * into the feed before it is packed. The intent goes to doLivingFinish before finish().
 */
package com.bralefen.sdk.live.ui;

import android.content.Intent;

import com.bralefen.sdk.hjdata.bean.FocusInfo;

/**
 * Ends the live screen with the finish summary once the living side reports the finished live.
 */
class LivingCallback implements LiveInfoListener {
    final LiveActivity activity;

    LivingCallback(LiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusInfo(FocusInfo info) {
        // Screen-off, a finish push and a connect failure can each report the end; only the first
        // one opens the summary.
        if (activity.isFinish || activity.isFinishing()) {
            return;
        }
        activity.isFinish = true;
        Intent intent = new Intent();
        // Income stays 0 when the interaction fragment is gone.
        long income = 0;
        LiveInteractFragment interact = activity.mInteractFragment;
        if (interact != null) {
            income = interact.getTotalIncome();
            // The counts are copied into info.feed before putExtra, so the packed extra carries
            // them.
            if (info != null && info.feed != null) {
                info.feed.watches = interact.getWatches();
                info.feed.praises = interact.getPraiseNum();
            }
        }
        intent.putExtra("info", info);
        intent.putExtra("income", income);
        activity.doLivingFinish(intent);
        activity.finish();
    }

    @Override
    public void onLiveInfoChanged(String title, String praiseNum, String watches) {
        // The live screen shows no title or counters of its own; the overlay keeps them from push.
    }
}
