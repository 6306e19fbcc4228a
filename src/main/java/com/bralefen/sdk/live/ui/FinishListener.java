/*
 * Closes the finish summary activity when the view it is set on is clicked; nothing is passed
 * back.
 */
package com.bralefen.sdk.live.ui;

import android.view.View;

/**
 * Close button of the finish summary.
 */
class FinishListener implements View.OnClickListener {
    final LiveFinishAuchorActivity activity;

    FinishListener(LiveFinishAuchorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
