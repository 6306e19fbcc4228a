/*
 * Wraps each ListView row's content in a SwipeMenuLayout built by the owning SwipeMenuListView,
 * and keeps a recycled layout when the subclass reports that it reused the same content view.
 * Outside a SwipeMenuListView the plain content is returned.
 */
package com.welronia.guestmgr.widget.baoyz.swipemenulistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of a SwipeMenuListView: subclasses give the row content and whether it was recycled;
 * this base wraps it in a SwipeMenuLayout with the list's menu (keeping the old layout for a
 * recycled row).
 */
public abstract class BaseSwipeListAdapter extends BaseAdapter {

    public abstract ContentViewWrapper getViewAndReusable(int position, View convertView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwipeMenuLayout old = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
        // The subclass sees the recycled content, not the wrapper, as convertView.
        ContentViewWrapper wrapper = getViewAndReusable(position, old != null ? old.getContentView() : convertView, parent);
        if (!(parent instanceof SwipeMenuListView)) {
            return wrapper.getView();
        }
        SwipeMenuLayout layout = old;
        if (layout == null || !wrapper.isReusable() || layout.getContentView() != wrapper.getView()) {
            layout = ((SwipeMenuListView) parent).newMenuLayout(wrapper.getView());
        }
        // Plain rows have no child, hence -1; the position is set on every bind because menu
        // clicks report it.
        layout.setPosition(position, -1);
        // A recycled layout may still be open from its previous row.
        layout.closeMenu();
        return layout;
    }
}
