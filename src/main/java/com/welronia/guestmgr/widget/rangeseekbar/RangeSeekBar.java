/*
 * Provides a slider with two thumbs that pick a sub-range of a numeric range given as any Number
 * subtype. The selected ends are held as doubles, mapped to x by toX and back by toValue, and
 * turned back into the caller's type by toT, based on the runtime type of the range minimum. A
 * touch down picks the nearer thumb, and each move then changes only that thumb, kept on its own
 * side of the other. The listener is called once per gesture, on up or cancel. setRangeValues
 * should run before the other setters and the getters, because until then the bounds fall back to
 * 0..100 and values come back as Double.
 */
package com.welronia.guestmgr.widget.rangeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welronia.guestmgr.utils.DisplayUtils;

/**
 * 区间选择条: two thumbs over the range set with setRangeValues. Dragging a thumb moves its value
 * (whole numbers snap to whole steps); the thumbs cannot pass each other. Each thumb shows its
 * value, or the text at that index of setShowTextArray. The listener is told when a drag ends.
 */
public class RangeSeekBar<T extends Number> extends View {

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    /**
     * The range bounds in the caller's type; mAbsMin's runtime type sets rounding and the return
     * type in toT.
     */
    private T mAbsMin, mAbsMax;
    private double mMin, mMax;              //选中的值
    private String[] mShowText;
    private OnRangeSeekBarChangeListener<T> mListener;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mThumbR;
    private final int mLineH;
    /**
     * Set on touch down and cleared on up or cancel; moveThumb does nothing while it is 0.
     */
    private int mDragging;                  //0 none, 1 min thumb, 2 max thumb

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumbR = DisplayUtils.dp2px(context, 10);
        mLineH = DisplayUtils.dp2px(context, 3);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(DisplayUtils.sp2px(12, context));
        mTextPaint.setColor(0xFF666666);
    }

    /**
     * Also resets the selection to the full range.
     */
    public void setRangeValues(T min, T max) {
        mAbsMin = min;
        mAbsMax = max;
        mMin = min.doubleValue();
        mMax = max.doubleValue();
        invalidate();
    }

    public void setSelectedMinValue(T value) {
        // The min is kept between the range start and the current max; the setter for max keeps
        // the mirror rule.
        mMin = clamp(value.doubleValue(), absMin(), mMax);
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        mMax = clamp(value.doubleValue(), mMin, absMax());
        invalidate();
    }

    public T getSelectedMinValue() {
        return toT(mMin);
    }

    public T getSelectedMaxValue() {
        return toT(mMax);
    }

    public void setShowTextArray(String[] showText) {
        mShowText = showText;
        invalidate();
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        mListener = listener;
    }

    private double absMin() {
        // 0..100 is the range used before setRangeValues.
        return mAbsMin == null ? 0 : mAbsMin.doubleValue();
    }

    private double absMax() {
        return mAbsMax == null ? 100 : mAbsMax.doubleValue();
    }

    private static double clamp(double v, double lo, double hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    private boolean isWhole() {
        // Types with whole numbers, whose values snap to whole steps and may index
        // setShowTextArray.
        return mAbsMin instanceof Integer || mAbsMin instanceof Long || mAbsMin instanceof Short || mAbsMin instanceof Byte;
    }

    @SuppressWarnings("unchecked")
    private T toT(double v) {
        Number n;
        // Whole types are rounded, not cut: 2.6 becomes 3 as an Integer. A Float is narrowed, and
        // any other type stays a Double.
        if (mAbsMin instanceof Integer) n = (int) Math.round(v);
        else if (mAbsMin instanceof Long) n = Math.round(v);
        else if (mAbsMin instanceof Float) n = (float) v;
        else if (mAbsMin instanceof Short) n = (short) Math.round(v);
        else if (mAbsMin instanceof Byte) n = (byte) Math.round(v);
        else n = v;
        return (T) n;
    }

    /**
     * Shows mShowText[value] when there is a text for that index; other values show as numbers.
     * For example, with texts {"a","b","c"}, value 1 shows "b" and value 5 shows "5".
     */
    private String textOf(double v) {
        T value = toT(v);
        if (mShowText != null && isWhole()) {
            int i = value.intValue();
            if (i >= 0 && i < mShowText.length) return mShowText[i];
        }
        return String.valueOf(value);
    }

    /**
     * The track is inset by a thumb radius on each side, so thumbs at the ends stay inside the
     * view.
     */
    private float left() {
        return getPaddingLeft() + mThumbR;
    }

    private float right() {
        return getWidth() - getPaddingRight() - mThumbR;
    }

    private float toX(double v) {
        double span = absMax() - absMin();
        // Linear map: with a range of 0..10, left 30 and right 330, the value 5 is at x 180. An
        // empty range puts every value at the left end.
        return (float) (left() + (span == 0 ? 0 : (v - absMin()) / span) * (right() - left()));
    }

    private double toValue(float x) {
        // The ratio is clamped, so a touch beyond the ends picks the range bounds: with the
        // numbers above, x 100 gives 70/300 = 0.233, so 2.33, which rounds to 2 for whole types.
        double ratio = clamp((x - left()) / (right() - left()), 0, 1);
        double v = absMin() + ratio * (absMax() - absMin());
        return isWhole() ? Math.round(v) : v;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Room for the thumb and two text heights of value text above it, plus vertical padding.
        int h = (int) (mThumbR * 2 + mTextPaint.getTextSize() * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track runs through the thumb centres, one radius above the bottom padding.
        float cy = getHeight() - getPaddingBottom() - mThumbR;
        float minX = toX(mMin), maxX = toX(mMax);
        mPaint.setColor(0xFFE5E5E5);
        canvas.drawRect(left(), cy - mLineH / 2f, right(), cy + mLineH / 2f, mPaint);
        mPaint.setColor(0xFFFF946E);
        canvas.drawRect(minX, cy - mLineH / 2f, maxX, cy + mLineH / 2f, mPaint);
        canvas.drawCircle(minX, cy, mThumbR, mPaint);
        canvas.drawCircle(maxX, cy, mThumbR, mPaint);
        float textY = cy - mThumbR - mTextPaint.getTextSize() / 2;
        canvas.drawText(textOf(mMin), minX, textY, mTextPaint);
        canvas.drawText(textOf(mMax), maxX, textY, mTextPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb moves; when both sit together, the side of the touch decides.
                float dMin = Math.abs(x - toX(mMin)), dMax = Math.abs(x - toX(mMax));
                // With both thumbs on one spot, a touch left of it moves min and any other touch
                // moves max, so they can be pulled apart either way.
                mDragging = dMin < dMax || (dMin == dMax && x < toX(mMin)) ? 1 : 2;
                getParent().requestDisallowInterceptTouchEvent(true);
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The up position counts as the last move before the listener gets the final
                // values.
                moveThumb(x);
                mDragging = 0;
                if (mListener != null) mListener.onRangeSeekBarValuesChanged(this, toT(mMin), toT(mMax));
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveThumb(float x) {
        // Each thumb stops at the other's value, so mMin never goes above mMax.
        if (mDragging == 1) mMin = Math.min(toValue(x), mMax);
        else if (mDragging == 2) mMax = Math.max(toValue(x), mMin);
        invalidate();
    }
}
