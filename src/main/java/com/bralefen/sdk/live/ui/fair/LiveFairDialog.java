/*
 * A dialog with no title that inflates the fair layout, hands its seek bar's events to the
 * caller's listener and sits at the bottom at full width.
 */
package com.bralefen.sdk.live.ui.fair;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.bralefen.sdk.live.R;

/**
 * Bottom dialog with the beauty ("fair") level; level changes go to the callback as they happen.
 */
public class LiveFairDialog extends Dialog {

    public LiveFairDialog(Activity activity, SeekBar.OnSeekBarChangeListener callback) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hj_ui_live_fair_dialog);
        setCanceledOnTouchOutside(true);
        SeekBar level = (SeekBar) findViewById(R.id.hj_ui_live_fair_level);
        // The callback receives every progress change, so the beauty state follows the slider
        // while it moves.
        level.setOnSeekBarChangeListener(callback);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // The window is set to full width and wrap-content height after setContentView, so the
            // dialog is only as tall as its content.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
