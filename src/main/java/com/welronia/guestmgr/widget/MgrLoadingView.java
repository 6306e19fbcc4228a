/*
 * An animator created on attach drives mPhase linearly from 0 to 3 every 900 ms, repeating, and
 * each update redraws the view. onDraw enlarges the dot whose index is the integer part of mPhase,
 * so each dot is big for about 300 ms. Detaching, or calling cancelAllAnim, drops the update
 * listener and the animator, and a later attach builds a fresh one.
 */
package com.welronia.guestmgr.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.welronia.guestmgr.utils.DisplayUtils;

/**
 * 加载中动画: three dots that grow in turn while the view is attached. cancelAllAnim stops the
 * animation before the loading dialog goes away.
 */
public class MgrLoadingView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnim;
    private float mPhase;          //0..3, the dot at floor(mPhase) is the big one
    private int mRadius;

    public MgrLoadingView(Context context) {
        this(context, null);
    }

    public MgrLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = DisplayUtils.dp2px(context, 5);
        mPaint.setColor(0xFFFF946E);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Three slots 4r wide each: the big dot's 3r diameter fits in a slot, and a height of 4r
        // leaves the same room.
        setMeasuredDimension(resolveSize(mRadius * 12, widthMeasureSpec), resolveSize(mRadius * 4, heightMeasureSpec));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAnim = ValueAnimator.ofFloat(0, 3);
        mAnim.setDuration(900);
        mAnim.setRepeatCount(ValueAnimator.INFINITE);
        mAnim.setInterpolator(new LinearInterpolator());
        mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnim.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAllAnim();
        super.onDetachedFromWindow();
    }

    public void cancelAllAnim() {
        if (mAnim != null) {
            // The listener is removed first so no further frame reaches invalidate once the
            // animator is dropped.
            mAnim.removeAllUpdateListeners();
            mAnim.cancel();
            mAnim = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        // The width is split into three equal slots, with each dot at the centre of its slot.
        float step = getWidth() / 3f;
        int big = (int) mPhase;
        for (int i = 0; i < 3; i++) {
            float r = i == big ? mRadius * 1.5f : mRadius;
            canvas.drawCircle(step * i + step / 2, cy, r, mPaint);
        }
    }
}
