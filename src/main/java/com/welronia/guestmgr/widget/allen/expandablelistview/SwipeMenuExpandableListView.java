/*
 * Expandable list that adds swipe menus to its rows: the shared SwipeMenuTouchHelper watches
 * touches, claims horizontal drags and moves the touched SwipeMenuLayout, while the adapter base
 * calls newMenuLayout to wrap each row. newMenuLayout reads the menu creator and the stick-to mode
 * at the moment a row is built, so set them before the adapter produces rows; rows already built
 * keep their menus. Menu taps reach the listener with the group and child positions stored on the
 * row.
 */
package com.welronia.guestmgr.widget.allen.expandablelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.welronia.guestmgr.widget.baoyz.swipemenulistview.SwipeMenu;
import com.welronia.guestmgr.widget.baoyz.swipemenulistview.SwipeMenuLayout;
import com.welronia.guestmgr.widget.baoyz.swipemenulistview.SwipeMenuTouchHelper;

/**
 * ExpandableListView whose swipable group and child rows (from a
 * BaseSwipeMenuExpandableListAdapter) open the menu built by the SwipeMenuExpandableCreator on a
 * horizontal swipe. A tap on a menu button calls the listener with the group and child position
 * (-1 for a group row); when it returns false the menu closes.
 */
public class SwipeMenuExpandableListView extends ExpandableListView {

    /**
     * Menu placements for setmMenuStickTo.
     */
    public static final int STICK_TO_SCREEN = 0;
    public static final int STICK_TO_ITEM_RIGHT_SIDE = 1;

    public interface OnMenuItemClickListenerForExpandable {
        boolean onMenuItemClick(int groupPosition, int childPosition, SwipeMenu menu, int index);
    }

    private SwipeMenuExpandableCreator mMenuCreator;
    private OnMenuItemClickListenerForExpandable mListener;
    /**
     * By default the menu slides in with the row.
     */
    private int mMenuStickTo = STICK_TO_ITEM_RIGHT_SIDE;
    /**
     * Built with this list, so it finds touched rows through this list's positions.
     */
    private final SwipeMenuTouchHelper mTouchHelper = new SwipeMenuTouchHelper(this);

    public SwipeMenuExpandableListView(Context context) {
        super(context);
    }

    public SwipeMenuExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param stickTo STICK_TO_ITEM_RIGHT_SIDE: the menu slides in with the row; STICK_TO_SCREEN:
     *                the menu stays at the right edge and the row slides off it
     */
    public void setmMenuStickTo(int stickTo) {
        mMenuStickTo = stickTo;
    }

    public void setMenuCreator(SwipeMenuExpandableCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListenerForExpandable listener) {
        mListener = listener;
    }

    /**
     * @param swipable false gives the row an empty menu, so it does not swipe
     */
    SwipeMenuLayout newMenuLayout(View content, boolean group, boolean swipable) {
        SwipeMenu menu = new SwipeMenu(getContext());
        // Without a creator, or for a non-swipable row, the menu stays empty; its width is then 0
        // and the touch helper never starts a swipe on that row.
        if (swipable && mMenuCreator != null) {
            if (group) mMenuCreator.createGroup(menu);
            else mMenuCreator.createChild(menu);
        }
        // Only STICK_TO_ITEM_RIGHT_SIDE makes the menu move with the row; any other value leaves
        // it fixed at the right edge.
        return new SwipeMenuLayout(content, menu, mMenuStickTo == STICK_TO_ITEM_RIGHT_SIDE, new SwipeMenuLayout.OnMenuClickListener() {
            @Override
            public void onMenuClick(SwipeMenuLayout layout, SwipeMenu menu, int index) {
                // Returning true from the listener keeps the menu open; with no listener every tap
                // closes it.
                if (mListener == null || !mListener.onMenuItemClick(layout.getPosition(), layout.getChildPosition(), menu, index)) {
                    layout.closeMenu();
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper sees each event first, so it records every down and can claim a horizontal
        // drag even when the list itself would not intercept.
        return mTouchHelper.onInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mTouchHelper.onTouchEvent(ev)) {
            // A swipe is neither a scroll nor a click of the list.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            // Sent for every swipe event, not just the first; the obtained copy is recycled right
            // after.
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
