/*
 * Draws one outlined dot per adapter page and a filled dot whose x position moves between pages
 * with the pager's scroll offset. setViewPager registers this view as the pager's page listener
 * and takes the pager's current item. Each pager callback updates mPosition and mOffset, redraws
 * the view, and is passed on to the optional outer listener, which is how callers still receive
 * page events.
 */
package com.welronia.guestmgr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.welronia.guestmgr.utils.DisplayUtils;

/**
 * 圆点指示器: one hollow dot a page of the pager and a filled dot that follows the page while it
 * scrolls. Pager events are passed on to the listener set with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mRadius;
    private int mPosition;
    private float mOffset;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = DisplayUtils.dp2px(context, 4);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(DisplayUtils.dp2px(context, 1));
        mStrokePaint.setColor(0xFFFFFFFF);
        mFillPaint.setColor(0xFFFFFFFF);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        mPosition = viewPager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    /**
     * With no pager or no adapter the count is 0, so the view measures to its padding plus one
     * dot's height and draws nothing.
     */
    private int getCount() {
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Dots are 2r wide with 2r gaps between them: for 3 pages and r = 8px that is 3*16 + 2*16
        // = 80px, plus padding.
        int w = getPaddingLeft() + getPaddingRight() + count * mRadius * 2 + Math.max(0, count - 1) * mRadius * 2;
        int h = getPaddingTop() + getPaddingBottom() + mRadius * 2 + 2;
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        if (count == 0) return;
        float step = mRadius * 4;
        // left is the centre of the first dot, placed so the row of (2*count-1)*2r pixels is
        // centred: in a 200px wide view with 3 pages and r = 8, (200 - 80)/2 + 8 = 68, and because
        // step is 4r the dots fall at 68, 100 and 132.
        float left = (getWidth() - (count * 2 - 1) * mRadius * 2) / 2f + mRadius;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, cy, mRadius, mStrokePaint);
        }
        // While dragging halfway from page 1 to page 2, mPosition 1 and mOffset 0.5 put the filled
        // dot at left + 1.5*step, midway between the two outlines.
        canvas.drawCircle(left + (mPosition + mOffset) * step, cy, mRadius, mFillPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mOffset = positionOffset;
        invalidate();
        if (mListener != null) mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // A selection moves the dot itself only when the last scroll offset is 0; while a scroll
        // is in progress, positioning is left to onPageScrolled.
        if (mOffset == 0) {
            mPosition = position;
            invalidate();
        }
        if (mListener != null) mListener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) mListener.onPageScrollStateChanged(state);
    }
}
