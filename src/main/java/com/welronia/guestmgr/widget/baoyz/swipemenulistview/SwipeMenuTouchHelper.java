/*
 * Tracks one gesture at a time for a list whose rows are SwipeMenuLayouts. Each down finds the row
 * under the finger, closes another row's open menu and remembers the row's current offset. Moves
 * become a swipe only past the touch slop and when horizontal movement is larger than vertical.
 * While swiping, the row's offset follows the finger from that start, and up or cancel settles it.
 * The list must call both the intercept and touch methods, so the down is seen on whichever path
 * gets it.
 */
package com.welronia.guestmgr.widget.baoyz.swipemenulistview;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

/**
 * The swipe gesture of a list whose rows are SwipeMenuLayouts: a horizontal drag moves the
 * touched row's menu, release settles it open or closed, and touching another row closes an open
 * menu. Shared by SwipeMenuListView and SwipeMenuExpandableListView.
 */
public class SwipeMenuTouchHelper {

    private final AbsListView mList;
    /**
     * Distance in px a finger must move before a drag counts.
     */
    private final int mSlop;
    private float mDownX, mDownY;
    /**
     * Offset the row had at the down, so dragging an open menu carries on from where it is.
     */
    private int mStartOffset;
    private boolean mSwiping;
    private SwipeMenuLayout mTouchView;

    public SwipeMenuTouchHelper(AbsListView list) {
        mList = list;
        mSlop = ViewConfiguration.get(list.getContext()).getScaledTouchSlop();
    }

    public SwipeMenuLayout getTouchView() {
        return mTouchView;
    }

    /**
     * @return true when the list should take the gesture from its rows
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onDown(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            checkSwipe(ev);
        }
        return mSwiping;
    }

    /**
     * @return true when the event moved a menu, so the list itself must not handle it
     */
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                checkSwipe(ev);
                // Moving left raises the offset: a row open at 210 px dragged 50 px right goes to
                // 160.
                if (mSwiping) mTouchView.swipeTo(mStartOffset + (int) (mDownX - ev.getX()));
                return mSwiping;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a swipe is settled and consumed; a plain tap passes on to the list.
                if (mSwiping) {
                    mSwiping = false;
                    mTouchView.settle();
                    return true;
                }
                return false;
        }
        return false;
    }

    private void onDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mSwiping = false;
        int position = mList.pointToPosition((int) mDownX, (int) mDownY);
        // Index among visible children is the adapter position minus the first visible position.
        View row = position == AbsListView.INVALID_POSITION ? null : mList.getChildAt(position - mList.getFirstVisiblePosition());
        SwipeMenuLayout touched = row instanceof SwipeMenuLayout ? (SwipeMenuLayout) row : null;
        // Closes the previously touched row only when a different row, or empty space, is pressed.
        if (mTouchView != null && mTouchView != touched && mTouchView.isOpen()) {
            mTouchView.closeMenu();
        }
        mTouchView = touched;
        mStartOffset = touched == null ? 0 : touched.getOffset();
    }

    private void checkSwipe(MotionEvent ev) {
        float dx = mDownX - ev.getX();
        // Rows with no menu never start a swipe; e.g. with a 16 px slop, dx 30 and dy 10 starts
        // one, but dx 30 and dy 40 does not.
        if (!mSwiping && mTouchView != null && mTouchView.getMenuWidth() > 0
                && Math.abs(dx) > mSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
            mSwiping = true;
            // Keeps parents from taking the gesture once the swipe has started.
            mList.requestDisallowInterceptTouchEvent(true);
        }
    }
}
