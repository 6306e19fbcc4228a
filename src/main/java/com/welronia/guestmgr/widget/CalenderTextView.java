/*
 * Draws a calendar day cell as centred text with an optional filled circle behind it and an
 * optional dot below. The circle appears while the finger is down or while the cell is chosen, and
 * the text turns white over it; the dot appears when the cell is marked. Touch events toggle the
 * pressed state, and setters change flags or colours and redraw.
 */
package com.welronia.guestmgr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

public class CalenderTextView extends TextView {

    /**
     * Dot radius as a share of the circle radius.
     */
    private static final float WEIGHT_RADIUS_HAD = 0.15f;   // 标记点半径的占比
    /**
     * Gap between the circle edge and the cell edge, as a share of half the smaller side.
     */
    private static final float WEIGHT_PADDING = 0.1f;   // 标记点圆痕占比

    private boolean isPressed;
    private Paint mPressedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mHadPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mChosenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean isHad = false;
    private boolean isChosen = false;
    private int mPressedColor = 0xff6ed5d7;
    private int mHadColor = 0xffea3b3b;
    private int mChosenColor = 0xffff946e;
    private int mRedColor = 0xffea3b3b;

    /**
     * Last colour passed to setTextColor; onDraw puts it back after showing white text on a
     * circle.
     */
    private int textColor;

    public void setHad(boolean had) {
        isHad = had;
        invalidate();
    }

    public void setChosen(boolean chosen) {
        isChosen = chosen;
        invalidate();
    }

    public void setPressedColor(int mPressedColor) {
        this.mPressedColor = mPressedColor;
        mPressedPaint.setColor(mPressedColor);
        invalidate();
    }

    /**
     * No paint update is needed here, because onDraw sets the dot paint from this field on each
     * draw.
     */
    public void setHadColor(int mHadColor) {
        this.mHadColor = mHadColor;
        invalidate();
    }

    public void setChosenColor(int mChosenColor) {
        this.mChosenColor = mChosenColor;
        mChosenPaint.setColor(mChosenColor);
        invalidate();
    }

    public CalenderTextView(Context context) {
        this(context, null);
    }

    public CalenderTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalenderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        textColor = getCurrentTextColor();
        mPressedPaint.setColor(mPressedColor);
        mHadPaint.setColor(mHadColor);
        mChosenPaint.setColor(mChosenColor);
        setClickable(true);
        setGravity(Gravity.CENTER);
    }

    private static final int FADE_FRAME_MS = 30, FADE_FRAME_BY = 15;
    @Override
    public void setTextColor(@ColorInt int color) {
        // Records the colour before applying it; onDraw whitens text through super.setTextColor so
        // this record is kept.
        textColor = color;
        super.setTextColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int tvWidth = getWidth();
        int tvHeight = getHeight();
        int tvPressCenterX = tvWidth / 2;
        int tvPressCenterY = tvHeight / 2;
        // E.g. a 100x80 cell: centre (50,40), min 40, padding 4, circle radius 36, dot radius 5.4,
        // dot centre y 80-5.4-8 = 66.6.
        int min = Math.min(tvPressCenterX,tvPressCenterY);
        //红点间距
        float padding = min * WEIGHT_PADDING;
        float tvPressCenterRadius = min - padding;
        //半径
        float hadRadius = tvPressCenterRadius * WEIGHT_RADIUS_HAD;

        if(isPressed || isChosen){
            canvas.drawCircle(tvPressCenterX,tvPressCenterY,tvPressCenterRadius,mPressedPaint);
            //需要切换颜色
            super.setTextColor(0xffffffff);
        }
        else
            setTextColor(textColor);

        // While chosen and not pressed, the chosen colour covers the pressed circle; during a
        // press the pressed colour shows.
        if (!isPressed && isChosen) {
            canvas.drawCircle(tvPressCenterX,tvPressCenterY,tvPressCenterRadius,mChosenPaint);
        }

        // Over a filled circle the dot is drawn white so it stays visible.
        if(isHad){
            if(isPressed || isChosen)
                mHadPaint.setColor(0xffffffff);
            else
                mHadPaint.setColor(mHadColor);
            canvas.drawCircle(tvPressCenterX,tvHeight - hadRadius - padding * 2,hadRadius,mHadPaint);
        }
        // Text is drawn last so it sits on top of the circles.
        super.onDraw(canvas);
    }

    /**
     * Lowers the pressed alpha by 15 every 30 ms; from 255 it reaches 0 after 17 frames, then
     * clears the press and restores full alpha.
     */
    private final Runnable mFadeRunnable = new Runnable() {
        @Override
        public void run() {
            final int curAlpha = mPressedPaint.getAlpha();
            final int nextAlpha = Math.max(curAlpha - FADE_FRAME_BY, 0);
            mPressedPaint.setAlpha(nextAlpha);

            invalidate();

            if (nextAlpha > 0) {
                // Schedule another frame.
                postDelayed(this, FADE_FRAME_MS);
            } else {
                // Clean up.
                isPressed = false;
                mPressedPaint.setAlpha(255);
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isPressed = true;
                // A new press cancels any pending fade frame and resets alpha so the pressed
                // circle is drawn solid.
                removeCallbacks(mFadeRunnable);
                mPressedPaint.setAlpha(255);
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isPressed = false;
                invalidate();
            default:
                break;
        }
        // Passing the event on lets the view still deliver clicks, since init made it clickable.
        return super.onTouchEvent(event);
    }
}
