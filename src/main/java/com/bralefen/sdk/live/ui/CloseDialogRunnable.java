/*
 * Posted work that shows the close dialog on the holder's activity, unless that activity is
 * already finishing.
 */
package com.bralefen.sdk.live.ui;

class CloseDialogRunnable implements Runnable {
    final GlassLiveHolder holder;

    CloseDialogRunnable(GlassLiveHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        if (!holder.activity.isFinishing()) {
            holder.activity.showCloseDialog();
        }
    }
}
