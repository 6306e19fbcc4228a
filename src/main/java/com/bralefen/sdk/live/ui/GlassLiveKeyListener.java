/*
 * Dialog key listener that takes a camera or enter key press as the user's confirmation: it
 * finishes the live through the activity's living fragment and then dismisses the dialog.
 */
package com.bralefen.sdk.live.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class GlassLiveKeyListener implements DialogInterface.OnKeyListener {
    final GlassLiveActivity activity;

    GlassLiveKeyListener(GlassLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_CAMERA || keyCode == KeyEvent.KEYCODE_ENTER) {
            // Only the down event acts, so one press ends the live once; the matching up event
            // falls through and returns false.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                activity.mLivingFragment.finishLive();
                dialog.dismiss();
                return true;
            }
        }
        return false;
    }
}
