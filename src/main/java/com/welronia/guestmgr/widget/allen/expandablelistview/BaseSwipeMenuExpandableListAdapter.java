/*
 * Builds group and child rows for an expandable swipe list. Each getGroupView or getChildView call
 * unwraps a recycled SwipeMenuLayout, asks the subclass for content with the inner view as
 * convertView, then either keeps the old layout or has the list build a new one. Outside a
 * SwipeMenuExpandableListView the bare content is returned. Every layout returned gets its
 * positions set and its menu closed, so a recycled row never shows a menu left open.
 */
package com.welronia.guestmgr.widget.allen.expandablelistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.welronia.guestmgr.widget.baoyz.swipemenulistview.ContentViewWrapper;
import com.welronia.guestmgr.widget.baoyz.swipemenulistview.SwipeMenuLayout;

/**
 * Adapter of a SwipeMenuExpandableListView: subclasses give the group and child content and say
 * which rows swipe; this base wraps each row in a SwipeMenuLayout with the list's menu (keeping
 * the old layout for a recycled row).
 */
public abstract class BaseSwipeMenuExpandableListAdapter extends BaseExpandableListAdapter implements Swipable {

    public abstract boolean isGroupSwipable(int groupPosition);

    public abstract boolean isChildSwipable(int groupPosition, int childPosition);

    public abstract ContentViewWrapper getGroupViewAndReUsable(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent);

    public abstract ContentViewWrapper getChildViewAndReUsable(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is the layout, but the subclass sees only its content view as
        // convertView.
        SwipeMenuLayout old = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
        ContentViewWrapper wrapper = getGroupViewAndReUsable(groupPosition, isExpanded, old != null ? old.getContentView() : convertView, parent);
        // A child position of -1 marks a group row.
        return wrap(old, wrapper, parent, true, isGroupSwipable(groupPosition), groupPosition, -1);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        SwipeMenuLayout old = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
        ContentViewWrapper wrapper = getChildViewAndReUsable(groupPosition, childPosition, isLastChild, old != null ? old.getContentView() : convertView, parent);
        return wrap(old, wrapper, parent, false, isChildSwipable(groupPosition, childPosition), groupPosition, childPosition);
    }

    private View wrap(SwipeMenuLayout old, ContentViewWrapper wrapper, ViewGroup parent, boolean group, boolean swipable,
                      int groupPosition, int childPosition) {
        // Only this list type can build menu layouts, so other parents get the content alone.
        if (!(parent instanceof SwipeMenuExpandableListView)) {
            return wrapper.getView();
        }
        SwipeMenuLayout layout = old;
        // A recycled layout is kept only when its menu fits the row (a menu, or none).
        if (layout == null || !wrapper.isReusable() || layout.getContentView() != wrapper.getView()
                || (layout.getMenuItemCount() > 0) != swipable) {
            // A new layout also builds a fresh menu from the list's creator, so group and child
            // rows get their own items and non-swipable rows an empty menu.
            layout = ((SwipeMenuExpandableListView) parent).newMenuLayout(wrapper.getView(), group, swipable);
        }
        // Set on every bind, reused or not, because menu clicks report these positions.
        layout.setPosition(groupPosition, childPosition);
        // Closes any menu still open on a recycled layout.
        layout.closeMenu();
        return layout;
    }
}
