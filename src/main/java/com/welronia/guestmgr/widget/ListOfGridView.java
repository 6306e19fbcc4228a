/*
 * Measures the grid with an almost unlimited AT_MOST height so the GridView sizes itself to all
 * its rows.
 */
package com.welronia.guestmgr.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView for use inside a list or scroll view: it does not scroll itself but grows to show all
 * its rows.
 */
public class ListOfGridView extends GridView {

    public ListOfGridView(Context context) {
        super(context);
    }

    public ListOfGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The value is shifted right by two because a MeasureSpec keeps its mode in the top two
        // bits, so the size must fit in the rest.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
