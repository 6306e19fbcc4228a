/*
 * Measures the content at the given width and the menu children at the content's height, lays them
 * side by side, and stores how far the menu extends past the right edge as mMenuWidth. Opening is
 * a horizontal scroll of the whole layout between 0 and mMenuWidth. Touch handling starts tracking
 * on ACTION_DOWN and becomes a drag only once horizontal movement passes the touch slop and
 * outweighs vertical movement. From then on the layout intercepts, stops its parent from
 * intercepting, and scrolls with the finger.
 */
package com.welronia.guestmgr.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 侧滑菜单行: the first child is the row content and fills the width; the other children (e.g. a
 * delete button) sit in a row to its right. Dragging the row to the left reveals them; on release
 * the row settles open when more than half of the menu shows, closed otherwise.
 */
public class SwipeMenuLayout extends ViewGroup {

    private final int mSlop;
    private float mDownX, mDownY;
    private int mStartScroll;
    private boolean mDragging;
    private int mMenuWidth;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Closes the menu at once.
     */
    public void quickClose() {
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            height = content.getMeasuredHeight();
        }
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getLayoutParams().width;
            // A fixed layout width is used exactly; otherwise the child takes its own natural
            // width.
            child.measure(w >= 0 ? MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l, height = b - t;
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = i == 0 ? width : child.getMeasuredWidth();
            child.layout(x, 0, x + w, height);
            x += w;
        }
        // E.g. width 1080 with one 240-wide button: x ends at 1320, so mMenuWidth is 240. With no
        // menu it stays 0, which keeps checkDrag from ever starting a drag.
        mMenuWidth = Math.max(0, x - width);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                checkDrag(ev);
                break;
        }
        // Once a drag starts, the layout takes the rest of the gesture from its children.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                super.onTouchEvent(ev);
                // Returning true on down keeps the gesture's later events coming here when no
                // child takes them.
                return true;
            case MotionEvent.ACTION_MOVE:
                checkDrag(ev);
                if (mDragging) {
                    // The scroll follows the finger from where the gesture began, clamped so the
                    // row cannot move right of closed or past fully open.
                    scrollTo(Math.max(0, Math.min(mMenuWidth, (int) (mStartScroll + mDownX - ev.getX()))), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // Settle rule: with mMenuWidth 240, a release at scroll 130 opens fully and a
                    // release at 120 closes.
                    scrollTo(getScrollX() > mMenuWidth / 2 ? mMenuWidth : 0, 0);
                    // The drag is no click.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }
        super.onTouchEvent(ev);
        return true;
    }

    private void onDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        // Remembering the scroll at down lets a drag start from an open row and close it.
        mStartScroll = getScrollX();
        mDragging = false;
    }

    private void checkDrag(MotionEvent ev) {
        float dx = mDownX - ev.getX();
        // A drag needs a menu to reveal, movement past the touch slop, and more horizontal than
        // vertical motion, so vertical scrolls are left to the parent.
        if (!mDragging && mMenuWidth > 0 && Math.abs(dx) > mSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
            mDragging = true;
            // Stops a scrolling parent such as a list from taking the gesture mid-drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }
}
