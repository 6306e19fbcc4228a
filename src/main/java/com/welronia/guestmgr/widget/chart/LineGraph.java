/*
 * Draws a line graph of ChartUnit values with a gradient-filled area, a dot and value text at each
 * point, and labels under a baseline. The height of each point comes from valueAt, which blends
 * mFrom with the unit's value by mProgress. feedData sets mProgress to 1 so the values show at
 * once, while showWithAnim and aniChangeData run a 600 ms animator that takes mProgress from 0 to
 * 1 and redraws each frame. Horizontal layout comes from step and maxScroll. The view scrolls with
 * View.scrollTo, so touch dragging and data changes keep the scroll position between 0 and
 * maxScroll.
 */
package com.welronia.guestmgr.widget.chart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.welronia.guestmgr.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图: draws the polyline of its ChartUnits, each point with its value above it and its label
 * under the x axis, and fills the area under the line with a vertical gradient.
 * showWithAnim lets the line rise from the axis; aniChangeData moves it from the old values to the
 * new ones. When scrollable and there are more than seven points, the points keep a seventh of the
 * width apart and the chart scrolls sideways (it starts at the latest point).
 */
public class LineGraph extends View {

    /**
     * When scrolling is on, the number of points that share the visible width.
     */
    private static final int SHOW_COUNT = 7;

    /**
     * Always a private copy of the caller's list, so later changes to the caller's list do not
     * reach the drawing.
     */
    private List<ChartUnit> mUnits = new ArrayList<>();
    private float[] mFrom = new float[0];      //动画起点的值
    private float mProgress = 1;               //0..1, from mFrom to the units' values
    private ValueAnimator mAnim;

    /**
     * ARGB colours of the area gradient; the bottom one has zero alpha, so the fill fades out at
     * the axis.
     */
    private int mAreaTop = 0x88FF946E, mAreaBottom = 0x00FF946E;
    private int[] mLineColors = {0xFFFF946E, 0x88FF946E, 0x33FF946E};

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mAreaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mAxisPaint = new Paint();

    private boolean mScrollAble;
    /**
     * Distance the finger must move before a gesture counts as a drag, scaled for the screen
     * density.
     */
    private final int mSlop;
    /**
     * mDownX and mDownY decide the drag direction; mLastX is the x of the previous move, used for
     * the scroll step.
     */
    private float mDownX, mDownY, mLastX;
    private boolean mDragging;
    /**
     * Space kept at the left and right of the first and last points, and above the highest value
     * text.
     */
    private final int mPadding;

    public LineGraph(Context context) {
        this(context, null);
    }

    public LineGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPadding = DisplayUtils.dp2px(context, 20);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(DisplayUtils.dp2px(context, 2));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(DisplayUtils.sp2px(11, context));
        mTextPaint.setColor(0xFF999999);
        mAxisPaint.setColor(0xFFE5E5E5);
    }

    /**
     * Colours of the area under the line, top and bottom.
     */
    public void setShaderAreaColors(int top, int bottom) {
        mAreaTop = top;
        mAreaBottom = bottom;
        invalidate();
    }

    /**
     * Colours of the line from the top of the chart to the bottom; the first is also the colour
     * of the points.
     */
    public void setPaintShaderColors(int top, int middle, int bottom) {
        mLineColors = new int[]{top, middle, bottom};
        invalidate();
    }

    public void setScrollAble(boolean scrollAble) {
        mScrollAble = scrollAble;
    }

    /**
     * Shows the new values with no animation; null is taken as an empty list.
     */
    public void feedData(List<ChartUnit> units) {
        stopAnim();
        mUnits = units == null ? new ArrayList<ChartUnit>() : new ArrayList<>(units);
        // The zero start values make the y scale in onDraw use only the new values.
        mFrom = new float[mUnits.size()];
        mProgress = 1;
        // Starts at the latest point; before layout the width is 0, so onSizeChanged scrolls again
        // once the size is known.
        scrollTo(maxScroll(), 0);
        invalidate();
    }

    /**
     * Lets the line rise from the x axis to its values.
     */
    public void showWithAnim() {
        // Every point starts at 0, the x axis.
        mFrom = new float[mUnits.size()];
        animateTo();
    }

    /**
     * Moves the line from the values shown now to the new ones.
     */
    public void aniChangeData(List<ChartUnit> units) {
        // The start values are read before stopAnim, so a running animation is taken over from the
        // point it has reached; new points beyond the old count start at 0.
        float[] from = new float[units.size()];
        for (int i = 0; i < from.length; i++) {
            from[i] = i < mUnits.size() ? valueAt(i) : 0;
        }
        stopAnim();
        mUnits = new ArrayList<>(units);
        mFrom = from;
        scrollTo(maxScroll(), 0);
        animateTo();
    }

    /**
     * Any earlier animator is stopped first, so only one ever writes mProgress.
     */
    private void animateTo() {
        stopAnim();
        mAnim = ValueAnimator.ofFloat(0, 1);
        mAnim.setDuration(600);
        mAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The interpolator eases this 0..1 fraction, so the line moves slowly at both
                // ends.
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnim.start();
    }

    private void stopAnim() {
        if (mAnim != null) {
            // Listeners are removed before cancel, so a cancelled animator cannot write mProgress
            // again.
            mAnim.removeAllUpdateListeners();
            mAnim.cancel();
            mAnim = null;
        }
    }

    /**
     * Linear blend: with mFrom 10, a value of 30 and mProgress 0.5, the result is 20.
     */
    private float valueAt(int i) {
        return mFrom[i] + (mUnits.get(i).getValue() - mFrom[i]) * mProgress;
    }

    /**
     * Horizontal distance between neighbouring points. For example, with a width of 400 and 20 of
     * padding, the inner width is 360; ten points give 40, or 60 when scrolling is on.
     */
    private float step() {
        int n = mUnits.size();
        float w = getWidth() - mPadding * 2;
        // A single point gets the whole inner width, and onDraw places it at half of it, in the
        // middle.
        if (n <= 1) return w;
        if (mScrollAble && n > SHOW_COUNT) return w / (SHOW_COUNT - 1);
        return w / (n - 1);
    }

    /**
     * How far the content reaches past the view. With a step of 60, ten points, 20 of padding and
     * a width of 400, this is 60*9 + 40 - 400 = 180; it is 0 whenever all points fit.
     */
    private int maxScroll() {
        int n = mUnits.size();
        return Math.max(0, (int) (step() * (n - 1) + mPadding * 2 - getWidth()));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The step depends on the width, so the scroll is worked out again for the new size.
        scrollTo(maxScroll(), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width follows the parent; the height is 180dp unless the spec gives another size.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(DisplayUtils.dp2px(getContext(), 180), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = mUnits.size();
        // The label band under the axis is two text heights tall, and the top leaves room for the
        // value text over the highest point.
        float labelH = mTextPaint.getTextSize() * 2;
        float bottom = getHeight() - labelH;
        float top = mPadding + mTextPaint.getTextSize();
        // The axis starts at scrollX, so it covers the visible width however far the view has
        // scrolled.
        canvas.drawLine(getScrollX(), bottom, getScrollX() + getWidth(), bottom, mAxisPaint);
        if (n == 0) return;
        int max = 0;
        for (ChartUnit unit : mUnits) max = Math.max(max, unit.getValue());
        // The start values count toward the maximum as well, so a line that falls during an
        // animation starts inside the chart and the scale stays the same for the whole run.
        for (float f : mFrom) max = Math.max(max, (int) Math.ceil(f));
        // All values 0 would divide by zero below; with max 1 the line lies on the axis.
        if (max == 0) max = 1;

        float step = step();
        float[] xs = new float[n], ys = new float[n];
        Path line = new Path();
        for (int i = 0; i < n; i++) {
            xs[i] = mPadding + (n == 1 ? step / 2 : step * i);
            // Linear scale from bottom (value 0) to top (value max): with bottom 300, top 40, a
            // value of 50 and a max of 100, y is 300 - 260*0.5 = 170.
            ys[i] = bottom - (bottom - top) * valueAt(i) / max;
            if (i == 0) line.moveTo(xs[i], ys[i]);
            else line.lineTo(xs[i], ys[i]);
        }
        // The area is the line closed down to the axis at the last and first x.
        Path area = new Path(line);
        area.lineTo(xs[n - 1], bottom);
        area.lineTo(xs[0], bottom);
        area.close();
        // The gradients are created in each frame because top and bottom depend on the current
        // height.
        mAreaPaint.setShader(new LinearGradient(0, top, 0, bottom, mAreaTop, mAreaBottom, Shader.TileMode.CLAMP));
        canvas.drawPath(area, mAreaPaint);
        mLinePaint.setShader(new LinearGradient(0, top, 0, bottom, mLineColors, null, Shader.TileMode.CLAMP));
        canvas.drawPath(line, mLinePaint);

        mPointPaint.setColor(mLineColors[0]);
        // Dots are 1.5 times the stroke width in radius, and the value text sits two radii above
        // the dot.
        float r = mLinePaint.getStrokeWidth() * 1.5f;
        for (int i = 0; i < n; i++) {
            canvas.drawCircle(xs[i], ys[i], r, mPointPaint);
            canvas.drawText(String.valueOf(Math.round(valueAt(i))), xs[i], ys[i] - r * 2, mTextPaint);
            String label = mUnits.get(i).getLabel();
            canvas.drawText(label == null ? "" : label, xs[i], bottom + labelH * 0.7f, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With scrolling off or nothing to scroll, touches go to the default View handling.
        if (!mScrollAble || maxScroll() == 0) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                mDownY = event.getY();
                mDragging = false;
                // Stops the parent from taking the gesture until its direction is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - mDownX), dy = Math.abs(event.getY() - mDownY);
                // A move that is mostly vertical and beyond the slop, before any horizontal drag
                // has started, gives the gesture back to the parent.
                if (!mDragging && dy > mSlop && dy > dx) {
                    // A vertical drag belongs to the parent.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }
                if (!mDragging && dx > mSlop) mDragging = true;
                if (mDragging) {
                    // Moving the finger left raises scrollX, so later points come into view; the
                    // result is kept within 0..maxScroll.
                    int x = (int) (getScrollX() + mLastX - event.getX());
                    scrollTo(Math.max(0, Math.min(maxScroll(), x)), 0);
                    mLastX = event.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnim();
        // A detached view shows final values when it is attached again, since no animator remains
        // to finish the line.
        mProgress = 1;
    }
}
