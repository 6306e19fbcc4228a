/*
 * AdapterView that rebuilds its children on every layout pass: onLayout asks the adapter for each
 * item, measures it at the list's height, places the items left to right shifted by scrollX and
 * keeps only those overlapping the visible width. Drags from the GestureDetector change scrollX
 * through scrollBy, which clamps it and requests a layout, so scrolling happens by laying out
 * again rather than by View scrolling. contentWidth and firstPosition are results of the last
 * layout, read by scrollBy and the tap handlers, and adapter changes arrive through the observer
 * registered in setAdapter.
 */
package com.bralefen.views.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out in one row that scrolls sideways (the audience avatars of a live room). Items
 * are as tall as the list and as wide as they ask; tap and long press reach the AdapterView
 * listeners.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Pixels the row is shifted left; scrollBy keeps it between 0 and contentWidth minus the view
     * width.
     */
    private int scrollX;
    /**
     * Width of all items as measured in the last layout; 0 before the first one.
     */
    private int contentWidth;
    private int firstPosition;
    private final GestureDetector gestureDetector;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            // An invalidated data set also sends the row back to its start, unlike onChanged,
            // which keeps the offset.
            scrollX = 0;
            requestLayout();
            invalidate();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on the down is needed for the detector to report the scroll, tap
                // and long press that follow.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current one, so dragging left gives a
                // positive value, raises scrollX and shows later items.
                scrollBy((int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                int index = childIndexAt(e.getX(), e.getY());
                if (index >= 0) {
                    View child = getChildAt(index);
                    // Child index plus firstPosition gives the adapter position, e.g. the third
                    // child (index 2) with firstPosition 5 is position 7.
                    int position = getFirstVisiblePosition() + index;
                    performItemClick(child, position, adapter.getItemId(position));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int index = childIndexAt(e.getX(), e.getY());
                // A long press does nothing unless a long-click listener is set.
                if (index >= 0 && getOnItemLongClickListener() != null) {
                    int position = getFirstVisiblePosition() + index;
                    getOnItemLongClickListener().onItemLongClick(HorizontalListView.this,
                            getChildAt(index), position, adapter.getItemId(position));
                }
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered first so its changes no longer trigger layouts here.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        scrollX = 0;
        requestLayout();
    }

    @Override
    public int getFirstVisiblePosition() {
        return firstPosition;
    }

    @Override
    public View getSelectedView() {
        // No selection is kept: getSelectedView always returns null and setSelection ignores its
        // argument.
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private void scrollBy(int dx) {
        // E.g. contentWidth 1000 and width 400 allow 0 to 600, so scrollX 550 plus dx 100 becomes
        // 600; a row narrower than the view gives max 0 and cannot scroll.
        int max = Math.max(0, contentWidth - getWidth());
        int x = Math.max(0, Math.min(max, scrollX + dx));
        // A layout is requested only when the clamped value moved, so drags past either end do
        // nothing.
        if (x != scrollX) {
            scrollX = x;
            requestLayout();
        }
    }

    private int childIndexAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are laid out in this view's own coordinates, the same space as the event's
            // x and y, so their bounds compare directly.
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Lays out every item from the left edge minus the scroll offset and keeps the children that
     * show; the first child is the first visible position.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every pass starts with no children; getView is always called with a null convertView, so
        // each item view is created again.
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        int height = bottom - top;
        int width = right - left;
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        // An UNSPECIFIED width lets each item take the width it asks for, while EXACTLY forces the
        // list's height.
        int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int x = 0;
        int first = -1;
        int count = adapter.getCount();
        for (int position = 0; position < count; position++) {
            View child = adapter.getView(position, null, this);
            LayoutParams params = child.getLayoutParams();
            // Items without layout params get wrap-content width and full height when added.
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            child.measure(widthSpec, heightSpec);
            int childWidth = child.getMeasuredWidth();
            int childLeft = x - scrollX;
            // An item is kept if any part overlaps 0 to width, e.g. width 400 and scrollX 150: an
            // item at x 100, 80 wide, spans -50 to 30 and is kept; one at x 560 starts at 410 and
            // is skipped.
            if (childLeft + childWidth > 0 && childLeft < width) {
                if (first < 0) {
                    first = position;
                }
                addViewInLayout(child, -1, params, true);
                child.layout(childLeft, 0, childLeft + childWidth, height);
            }
            // x grows for every item, shown or not, so contentWidth covers the whole row.
            x += childWidth;
        }
        contentWidth = x;
        // With no visible item, first stays -1 and is reported as 0.
        firstPosition = Math.max(first, 0);
        if (scrollX > 0 && contentWidth - scrollX < width) {
            // the list shrank: scroll back so the row ends at the right edge
            scrollX = Math.max(0, contentWidth - width);
            // E.g. scrollX 600 and width 400 after the row shrank to 800: 800 - 600 = 200 < 400,
            // so scrollX becomes 400; children placed in this pass used the old offset, and the
            // posted layout places them again.
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The detector returns true on the down too, because onDown does, so the ACTION_MOVE check
        // lets children keep the down and taps, and only a consumed move takes the gesture away
        // from them.
        return gestureDetector.onTouchEvent(ev) && ev.getAction() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events the detector does not consume fall back to AdapterView's own handling.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
