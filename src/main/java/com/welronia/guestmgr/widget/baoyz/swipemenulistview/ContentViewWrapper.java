/*
 * Pairs a row's content view with a flag saying whether it is the recycled view that was passed
 * in; the swipe adapters build a new menu layout when the flag is false.
 */
package com.welronia.guestmgr.widget.baoyz.swipemenulistview;

import android.view.View;

/**
 * A row's content view and whether it is a recycled one, so that the swipe list can keep the menu
 * layout that already holds it.
 */
public class ContentViewWrapper {

    private final View mView;
    private final boolean mReusable;

    public ContentViewWrapper(View view, boolean reusable) {
        mView = view;
        mReusable = reusable;
    }

    public View getView() {
        return mView;
    }

    public boolean isReusable() {
        return mReusable;
    }
}
