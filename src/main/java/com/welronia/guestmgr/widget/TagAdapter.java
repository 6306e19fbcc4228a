/*
 * Supplies a FlowLayout with item count, items, ids and views, and forwards data changes and
 * selections to it once attach has linked the two. A selection made before attach is copied and
 * held, then handed over a single time through takePendingSelected.
 */
package com.welronia.guestmgr.widget;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Items of a FlowLayout. The selection is kept by item id (getItemId, the position unless
 * overridden).
 */
public abstract class TagAdapter<T> {

    private final List<T> mDatas;
    private FlowLayout mFlowLayout;
    private Set<Integer> mPendingSelected;

    public TagAdapter(List<T> datas) {
        mDatas = datas;
    }

    public int getCount() {
        // A null list counts as empty (0 items).
        return mDatas == null ? 0 : mDatas.size();
    }

    public T getItem(int position) {
        return mDatas.get(position);
    }

    public int getItemId(int position) {
        return position;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void notifyDataChanged() {
        // Does nothing until attach has been called.
        if (mFlowLayout != null) mFlowLayout.onDataChanged();
    }

    /**
     * Selects the items with these ids; before the adapter is set on a FlowLayout the set is kept
     * until then.
     */
    public void setSelectedList(Set<Integer> ids) {
        if (mFlowLayout != null) {
            mFlowLayout.setSelected(ids);
        } else {
            // Copied so that later changes to the caller's set do not alter the pending selection;
            // a second call before attach replaces it.
            mPendingSelected = new HashSet<>(ids);
        }
    }

    void attach(FlowLayout flowLayout) {
        mFlowLayout = flowLayout;
    }

    Set<Integer> takePendingSelected() {
        // Hands the pending set over once and clears it, so a later call gets null until
        // setSelectedList runs again while unattached.
        Set<Integer> s = mPendingSelected;
        mPendingSelected = null;
        return s;
    }
}
