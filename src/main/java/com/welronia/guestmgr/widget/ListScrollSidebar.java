/*
 * Reads its section labels from the attached ListView's adapter on every draw and touch,
 * unwrapping a wrapper adapter first, so it follows adapter changes without being told. The height
 * is split evenly among the sections. A touch position maps to a section index, which the indexer
 * turns into a row position for setSelection. mTouched holds the section under the finger for
 * highlighting and is cleared on release.
 */
package com.welronia.guestmgr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.WrapperListAdapter;

import com.welronia.guestmgr.utils.DisplayUtils;

/**
 * 侧边索引条: lists the sections of the list's adapter (a SectionIndexer) from top to bottom;
 * touching or dragging over a section scrolls the list to its first row.
 */
public class ListScrollSidebar extends View {

    private ListView mListView;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 when no finger is down.
     */
    private int mTouched = -1;

    public ListScrollSidebar(Context context) {
        this(context, null);
    }

    public ListScrollSidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(DisplayUtils.sp2px(11, context));
    }

    public void setListView(ListView listView) {
        mListView = listView;
        invalidate();
    }

    private SectionIndexer getIndexer() {
        if (mListView == null) return null;
        ListAdapter adapter = mListView.getAdapter();
        // A ListView with header or footer views wraps its adapter, so the indexer is looked for
        // inside the wrapper.
        if (adapter instanceof WrapperListAdapter) adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        return adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
    }

    private Object[] getSections() {
        SectionIndexer indexer = getIndexer();
        Object[] sections = indexer == null ? null : indexer.getSections();
        // An empty array stands for no list, no indexer or no sections, so callers only need to
        // test the length.
        return sections == null ? new Object[0] : sections;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(DisplayUtils.dp2px(getContext(), 24), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Object[] sections = getSections();
        if (sections.length == 0) return;
        float itemH = (float) getHeight() / sections.length;
        for (int i = 0; i < sections.length; i++) {
            mPaint.setColor(i == mTouched ? 0xFFFF946E : 0xFF666666);
            // Subtracting half of ascent plus descent centres the glyphs vertically in their slot.
            canvas.drawText(String.valueOf(sections[i]), getWidth() / 2f, itemH * i + itemH / 2 - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Object[] sections = getSections();
        if (sections.length == 0) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // E.g. height 260, 26 sections, y 55: 55 / 260 * 26 = 5.5, so section 5. The clamp
                // keeps drags above or below the bar on the end sections.
                int section = (int) (event.getY() / getHeight() * sections.length);
                section = Math.max(0, Math.min(sections.length - 1, section));
                // The list scrolls only when the section changes, so a drag within one slot does
                // not keep resetting it.
                if (section != mTouched) {
                    mTouched = section;
                    int position = getIndexer().getPositionForSection(section);
                    // Indexer positions count adapter rows only, so the header views are added to
                    // get the list position.
                    if (position >= 0) mListView.setSelection(position + mListView.getHeaderViewsCount());
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouched = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
