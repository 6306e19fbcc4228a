/*
 * RelativeLayout that posts a SizeChangeTask to the UI thread with its new width and height each
 * time its size changes.
 */
package com.bralefen.sdk.live.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.bralefen.sdk.hjbase.thread.ThreadHelper;
import com.bralefen.sdk.liveinteract.ui.SizeChangeHelper;

public class LivingRelativeLayout extends RelativeLayout {
    SizeChangeHelper sizeHelper;

    public LivingRelativeLayout(Context context) {
        super(context);
    }

    public LivingRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Must be called for sizeHelper to exist, and it stays null until then.
     */
    public void bindSizeHelper(Activity activity, View setting) {
        sizeHelper = new SizeChangeHelper(setting, activity, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips the task when drawn in the layout editor's preview.
        if (isInEditMode()) {
            return;
        }
        ThreadHelper.runOnUiThread(new SizeChangeTask(this, w, h));
    }

}
