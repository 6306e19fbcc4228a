/*
 * Builds one child view per adapter item and wraps the children into rows; measure and layout walk
 * them with the same left-to-right cursor and spacing. Selection is a set of item ids, not
 * positions. setAdapter seeds it from the adapter's pending selection, setSelected replaces it,
 * and every rebuild reapplies it to the new views. A click flips that item's id in the set before
 * the listener is told.
 */
package com.welronia.guestmgr.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.welronia.guestmgr.utils.DisplayUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 流式布局: lays its children left to right and wraps to a new row when a child no longer fits.
 * With a TagAdapter it builds one child an item; a tap toggles the item's selection (kept as item
 * ids from TagAdapter.getItemId, shown through View.setSelected) and then calls the tag click
 * listener.
 */
public class FlowLayout extends ViewGroup {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter mAdapter;
    private OnTagClickListener mListener;
    /**
     * Holds ids from TagAdapter.getItemId; getSelectedList hands out a copy so callers cannot
     * change this set.
     */
    private final Set<Integer> mSelected = new HashSet<>();
    /**
     * Gap both between children in a row and between rows.
     */
    private final int mSpacing;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = DisplayUtils.dp2px(context, 8);
    }

    public void setAdapter(TagAdapter adapter) {
        mAdapter = adapter;
        // The adapter is attached and its pending selection read before onDataChanged, so the
        // first views built already show that selection.
        adapter.attach(this);
        mSelected.clear();
        Set<Integer> pending = adapter.takePendingSelected();
        if (pending != null) mSelected.addAll(pending);
        onDataChanged();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mListener = listener;
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<>(mSelected);
    }

    void setSelected(Set<Integer> ids) {
        mSelected.clear();
        mSelected.addAll(ids);
        onDataChanged();
    }

    @SuppressWarnings("unchecked")
    void onDataChanged() {
        // Every change rebuilds all children, so views from earlier calls are dropped together
        // with their click listeners.
        removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            final View view = mAdapter.getView(this, i, mAdapter.getItem(i));
            view.setSelected(mSelected.contains(mAdapter.getItemId(i)));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = mAdapter.getItemId(position);
                    // remove returns false when the id was absent, so this one line toggles the id
                    // either way.
                    if (!mSelected.remove(id)) mSelected.add(id);
                    v.setSelected(mSelected.contains(id));
                    if (mListener != null) mListener.onTagClick(v, position, FlowLayout.this);
                }
            });
            addView(view);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxW = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = 0, rowH = 0, height = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
            // The x > 0 test keeps an over-wide child on its own row instead of leaving an empty
            // row; with an UNSPECIFIED width nothing wraps. E.g. maxW 300, spacing 8 and three
            // 100-wide children: x goes 108, then 216, then 316 > 300, so the third child starts a
            // new row and width is 208.
            if (bounded && x > 0 && x + cw > maxW) {
                height += rowH + mSpacing;
                x = 0;
                rowH = 0;
            }
            x += cw + mSpacing;
            rowH = Math.max(rowH, ch);
            // x already includes a trailing spacing, so the spacing is taken off for the width.
            width = Math.max(width, x - mSpacing);
        }
        height += rowH;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout wraps against the width it was actually given, which matches measure when the
        // width was bounded.
        int maxW = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
            if (x > 0 && x + cw > maxW) {
                y += rowH + mSpacing;
                x = 0;
                rowH = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + cw, getPaddingTop() + y + ch);
            x += cw + mSpacing;
            rowH = Math.max(rowH, ch);
        }
    }
}
