/*
 * Draws a vertical picker of strings with the chosen row centred between two divider lines and its
 * neighbours fading with distance. Touch drags add up to a pixel offset; each time it passes half
 * a row height the selection moves one index and the offset is shifted back by a row. Drawing
 * therefore always places rows relative to mSelected plus mOffset. On release the offset snaps to
 * zero, and the listener gets endSelect only if the index differs from the one at touch down.
 */
package com.welronia.guestmgr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welronia.guestmgr.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: shows five rows of the list with the selected one in the middle. Dragging moves the
 * list row by row (selecting is called for each step) and releasing settles on the middle row
 * (endSelect is called when the selection changed).
 */
public class WheelView extends View {

    public interface OnSelectListener {
        void endSelect(int id, String text);

        void selecting(int id, String text);
    }

    /**
     * Visible row count; the default height is five row heights.
     */
    private static final int SHOW_COUNT = 5;

    private List<String> mData = new ArrayList<>();
    private int mSelected;
    /**
     * Selection at ACTION_DOWN, compared at release to decide whether endSelect fires.
     */
    private int mDownSelected;
    private float mOffset;          //拖动中的偏移(px)
    /**
     * Y of the previous touch event; each MOVE adds only the difference since then.
     */
    private float mLastY;
    private int mItemH;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private OnSelectListener mListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemH = DisplayUtils.dp2px(context, 40);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(DisplayUtils.sp2px(16, context));
        mLinePaint.setColor(0xFFDDDDDD);
        mLinePaint.setStrokeWidth(DisplayUtils.dp2px(context, 1));
    }

    public void setData(List<String> data) {
        mData = data == null ? new ArrayList<String>() : new ArrayList<>(data);
        // Clamps the old selection into the new list, e.g. selected 7 with a new 3-row list
        // becomes 2; with an empty list size-1 is -1 and max keeps it at 0.
        mSelected = Math.max(0, Math.min(mSelected, mData.size() - 1));
        mOffset = 0;
        invalidate();
    }

    public void setDefault(int index) {
        // Out-of-range indices are ignored and the selection stays; call this after setData, since
        // the check uses the current list.
        if (index >= 0 && index < mData.size()) {
            mSelected = index;
            mOffset = 0;
            invalidate();
        }
    }

    public int getSelected() {
        return mSelected;
    }

    public String getSelectedText() {
        // An empty list gives an empty text instead of reading index 0.
        return mData.isEmpty() ? "" : mData.get(mSelected);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default size is 80dp wide and five rows tall; resolveSize lets exact parent specs
        // override both.
        setMeasuredDimension(resolveSize(DisplayUtils.dp2px(getContext(), 80), widthMeasureSpec),
                resolveSize(mItemH * SHOW_COUNT, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - mItemH / 2f, getWidth(), centerY - mItemH / 2f, mLinePaint);
        canvas.drawLine(0, centerY + mItemH / 2f, getWidth(), centerY + mItemH / 2f, mLinePaint);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Shift from the row centre to the text baseline so that the glyphs sit vertically centred
        // on y.
        float baseShift = -(fm.ascent + fm.descent) / 2;
        // i runs from -3 to 3: the five visible rows plus one on each side, so a row dragged
        // partly into view is drawn.
        for (int i = -SHOW_COUNT / 2 - 1; i <= SHOW_COUNT / 2 + 1; i++) {
            int index = mSelected + i;
            if (index < 0 || index >= mData.size()) continue;
            float y = centerY + i * mItemH + mOffset;
            // Fraction of the way to three rows from the centre, capped at 1; alpha goes from 255
            // at the centre down to 76 (255 * 0.3) at that distance.
            float distance = Math.min(1, Math.abs(y - centerY) / (mItemH * (SHOW_COUNT / 2 + 1)));
            // Only the row within half a row of the centre gets the dark colour; setAlpha
            // afterwards replaces the colour's alpha.
            mPaint.setColor(Math.abs(y - centerY) < mItemH / 2f ? 0xFF333333 : 0xFF999999);
            mPaint.setAlpha((int) (255 * (1 - distance * 0.7f)));
            canvas.drawText(mData.get(index), getWidth() / 2f, y + baseShift, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no data the view does not consume touches.
        if (mData.isEmpty()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                mDownSelected = mSelected;
                // Keeps a scrolling parent from taking the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // Dragging down by more than half a row steps to the previous index; e.g. with
                // mItemH 120 and offset 130 the selection drops by one and the offset becomes 10.
                while (mOffset > mItemH / 2f && mSelected > 0) {
                    mSelected--;
                    mOffset -= mItemH;
                    if (mListener != null) mListener.selecting(mSelected, getSelectedText());
                }
                while (mOffset < -mItemH / 2f && mSelected < mData.size() - 1) {
                    mSelected++;
                    mOffset += mItemH;
                    if (mListener != null) mListener.selecting(mSelected, getSelectedText());
                }
                // 到头了就不再拖动
                mOffset = Math.max(-mItemH / 2f, Math.min(mItemH / 2f, mOffset));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps back to the centred row without animation; the selection itself already
                // changed during the drag.
                mOffset = 0;
                invalidate();
                if (mListener != null && mSelected != mDownSelected) {
                    mListener.endSelect(mSelected, getSelectedText());
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
