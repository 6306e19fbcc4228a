/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshExpandableListView
 * (Android-PullToRefresh library, not served by any registry). Written from this project's
 * callers: a PullToRefreshBase around a real ExpandableListView, which callers reach through
 * getExpandableListView() to set the adapter and child-click listener.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

    public PullToRefreshExpandableListView(Context context) {
        super(context);
    }

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ExpandableListView(context, attrs);
    }

    public ExpandableListView getExpandableListView() {
        return getRefreshableView();
    }
}
