/*
 * Decides once per gesture, on ACTION_DOWN, whether the touch lies on the forbidden view. If it
 * does, the pager never intercepts for the rest of that gesture, so the events stay with the
 * children.
 */
package com.welronia.guestmgr.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager that leaves horizontal drags to a child: a gesture that starts on a shown view with the
 * id given to setNeedToForbidViewID (e.g. a scrollable chart) is never taken for paging.
 */
public class SolveHorizonScrollPager extends ViewPager {

    private int mForbidViewId = View.NO_ID;
    private boolean mForbid;

    public SolveHorizonScrollPager(Context context) {
        super(context);
    }

    public SolveHorizonScrollPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNeedToForbidViewID(int viewId) {
        mForbidViewId = viewId;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mForbid = mForbidViewId != View.NO_ID && isOnForbidView(this, (int) ev.getRawX(), (int) ev.getRawY());
        }
        // When mForbid is set, the super call is skipped entirely, so the pager does not track
        // that gesture at all.
        return !mForbid && super.onInterceptTouchEvent(ev);
    }

    /**
     * Walks the whole tree depth first, starting from this pager. A view that is not shown is
     * skipped with all its children, and bounds are checked in screen coordinates to match getRawX
     * and getRawY.
     */
    private boolean isOnForbidView(View view, int x, int y) {
        if (!view.isShown()) return false;
        if (view.getId() == mForbidViewId) {
            int[] loc = new int[2];
            view.getLocationOnScreen(loc);
            if (x >= loc[0] && x < loc[0] + view.getWidth() && y >= loc[1] && y < loc[1] + view.getHeight()) {
                return true;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (isOnForbidView(group.getChildAt(i), x, y)) return true;
            }
        }
        return false;
    }
}
