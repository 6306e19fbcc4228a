/*
 * Compares the height in each measure spec with the last one seen and calls the listener only when
 * it changes, before LinearLayout measures the children.
 */
package com.welronia.guestmgr.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that reports each change of the height it is given (e.g. when the soft keyboard
 * opens or closes) together with the largest height seen so far, before its children are
 * measured, so the listener can still resize them in the same pass.
 */
public class MyLineLayout extends LinearLayout {

    public interface OnMeasureListener {
        void onMeasure(int maxHeight, int oldHeight, int nowHeight);
    }

    public OnMeasureListener onMeasureListener;

    private int mMaxHeight;
    private int mOldHeight;

    public MyLineLayout(Context context) {
        super(context);
    }

    public MyLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int now = MeasureSpec.getSize(heightMeasureSpec);
        // mMaxHeight never shrinks, so maxHeight minus nowHeight gives how much height is taken
        // away; e.g. 1800 and 1000 give 800. The first call reports oldHeight 0.
        if (now > mMaxHeight) mMaxHeight = now;
        if (now != mOldHeight) {
            if (onMeasureListener != null) onMeasureListener.onMeasure(mMaxHeight, mOldHeight, now);
            mOldHeight = now;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
