/*
 * A plain FrameLayout with the code and XML constructors; it adds no drawing or layout behavior of
 * its own.
 */
package com.bralefen.sdk.liveinteract.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame of the comment list; ChatManager puts its GradualListView in it.
 */
public class GradualLayout extends FrameLayout {

    public GradualLayout(Context context) {
        super(context);
    }

    public GradualLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
