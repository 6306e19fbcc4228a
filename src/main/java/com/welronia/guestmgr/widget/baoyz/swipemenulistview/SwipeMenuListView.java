/*
 * ListView with swipe menus: every row gets the same menu from the SwipeMenuCreator through
 * newMenuLayout, which BaseSwipeListAdapter calls, and gestures are handled by a
 * SwipeMenuTouchHelper. The creator is read as each layout is built, so set it before the adapter
 * creates rows.
 */
package com.welronia.guestmgr.widget.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView whose rows (from a BaseSwipeListAdapter) open the menu built by the SwipeMenuCreator
 * on a horizontal swipe. A tap on a menu button calls the OnMenuItemClickListener; when it returns
 * false the menu closes.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mListener;
    private final SwipeMenuTouchHelper mTouchHelper = new SwipeMenuTouchHelper(this);

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mListener = listener;
    }

    /**
     * @return the row touched last (whose menu was used), null before any row was touched
     */
    public SwipeMenuLayout getTouchView() {
        return mTouchHelper.getTouchView();
    }

    SwipeMenuLayout newMenuLayout(View content) {
        SwipeMenu menu = new SwipeMenu(getContext());
        // Without a creator the menu is empty and the row cannot be swiped.
        if (mMenuCreator != null) mMenuCreator.create(menu);
        // Menus in this list always slide in with the row.
        return new SwipeMenuLayout(content, menu, true, new SwipeMenuLayout.OnMenuClickListener() {
            @Override
            public void onMenuClick(SwipeMenuLayout layout, SwipeMenu menu, int index) {
                // Returning true from the listener keeps the menu open; with no listener every tap
                // closes it.
                if (mListener == null || !mListener.onMenuItemClick(layout.getPosition(), menu, index)) {
                    layout.closeMenu();
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper sees each event first, so it records every down and can claim a horizontal
        // drag.
        return mTouchHelper.onInterceptTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mTouchHelper.onTouchEvent(ev)) {
            // A swipe is neither a scroll nor a click of the list.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            // Sent for every swipe event so the list drops its own scrolling and pressed state;
            // the obtained copy is recycled right after.
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
