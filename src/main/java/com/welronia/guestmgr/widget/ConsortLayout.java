/*
 * A vertical LinearLayout that hides its first child by scrolling its own content up by that
 * child's height, so getScrollY() runs from 0 (header fully shown) to headerHeight() (fully
 * hidden). Touches go to the children until checkDrag decides that a vertical drag belongs to the
 * layout; onInterceptTouchEvent then takes over the gesture and onTouchEvent moves the scroll with
 * the finger. The helper is asked whether a downward drag may reopen the header, and after each
 * move it is told what fraction of the header is hidden.
 */
package com.welronia.guestmgr.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 可收起头部的布局: a vertical layout whose first child is a header. Dragging up hides the header
 * (the layout scrolls it out), dragging down shows it again, but only while the helper's
 * shouldOpen allows it (e.g. the list below sits at its top). The last child is stretched so that
 * it fills the layout once the header is hidden. On release the header settles fully open or
 * fully hidden.
 */
public class ConsortLayout extends LinearLayout {

    public interface ConsortHelper {
        boolean shouldOpen();

        /**
         * @param offset how far the header is hidden, 0 (open) to 1 (hidden)
         */
        void onScrolling(float offset);
    }

    private ConsortHelper mHelper;
    private final int mSlop;
    private float mDownY, mLastY;
    private boolean mDragging;

    public ConsortLayout(Context context) {
        this(context, null);
    }

    public ConsortLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHelper(ConsortHelper helper) {
        mHelper = helper;
    }

    private int headerHeight() {
        // Uses the measured height, so the value stays 0 until the first measure pass.
        return getChildCount() == 0 ? 0 : getChildAt(0).getMeasuredHeight();
    }

    public boolean isHeaderHide() {
        return getScrollY() >= headerHeight();
    }

    public void open() {
        scrollHeaderTo(0);
    }

    public void close() {
        scrollHeaderTo(headerHeight());
    }

    private void scrollHeaderTo(float y) {
        int h = headerHeight();
        // The target is clamped to 0..h: with h = 200, a request of 250 scrolls to 200 and the
        // helper gets 1.0. A zero-height header skips the callback, which avoids dividing by zero.
        int target = (int) Math.max(0, Math.min(h, y));
        scrollTo(0, target);
        if (mHelper != null && h > 0) mHelper.onScrolling((float) target / h);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The normal pass sizes every child first; only the last child is then measured again.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        // With fewer than two children, or with an unbounded height, there is no fixed space to
        // fill, so the normal measure stands.
        if (count < 2 || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) return;
        // The last child gets whatever is left beside the children between header and it.
        int rest = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // The header is left out of rest: a 1000px layout with one 100px middle child gives the
        // last child 900px, so once the header is scrolled out the content exactly fills the view.
        for (int i = 1; i < count - 1; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) rest -= child.getMeasuredHeight();
        }
        View last = getChildAt(count - 1);
        // The width keeps the value from the first pass; the height is forced to rest, floored at
        // 0 when the middle children are taller than the layout.
        last.measure(MeasureSpec.makeMeasureSpec(last.getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(0, rest), MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = mLastY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            checkDrag(ev);
        }
        // Returning true only once a drag has begun lets taps and child scrolling through, then
        // takes the rest of the gesture.
        return mDragging;
    }

    /**
     * Starts a drag once the finger moved past the touch slop: up while the header shows, down
     * while it is (partly) hidden and the helper allows opening.
     */
    private void checkDrag(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        // The drag is decided once per gesture: after mDragging becomes true it stays true until
        // DOWN resets it or UP/CANCEL ends the gesture.
        if (!mDragging && Math.abs(dy) > mSlop) {
            boolean up = dy < 0;
            // A downward drag needs getScrollY() > 0, so a fully open header is never dragged
            // further; with no helper, reopening by drag is never allowed.
            if ((up && !isHeaderHide()) || (!up && getScrollY() > 0 && mHelper != null && mHelper.shouldOpen())) {
                mDragging = true;
                // mLastY restarts here so the distance already covered inside the slop is not
                // applied as a jump.
                mLastY = ev.getY();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = false;
                // Returning true on DOWN keeps MOVE events coming to the layout when no child
                // consumed the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                checkDrag(ev);
                if (mDragging) {
                    // Moving the finger down (a positive delta) lowers the scroll and reveals the
                    // header; moving it up raises the scroll and hides the header.
                    scrollHeaderTo(getScrollY() - (ev.getY() - mLastY));
                    mLastY = ev.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // On release the header settles to whichever end is nearer: with a 200px
                    // header, a scroll of 120 closes it and a scroll of 100 reopens it.
                    if (getScrollY() > headerHeight() / 2) close();
                    else open();
                }
                mDragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
