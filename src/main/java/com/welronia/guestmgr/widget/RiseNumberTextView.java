/*
 * Builder-style calls set the target, its kind and the duration. start runs a fresh animator from
 * 0 to the target and writes every frame's value as text. When the animator ends, the exact target
 * is written and the end listener is called. Detaching from the window ends the animator at once,
 * which also takes that path.
 */
package com.welronia.guestmgr.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 数字增长动画: counts from 0 up to the number given to withNumber over the set duration.
 * Integers are shown without decimals, floats with two.
 */
public class RiseNumberTextView extends TextView implements RiseNumberBase {

    public interface EndListener {
        void onEndFinish();
    }

    private float mNumber;
    private boolean mIsInt;
    private long mDuration = 1000;
    private EndListener mEndListener;
    private ValueAnimator mAnimator;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RiseNumberTextView withNumber(int number) {
        mNumber = number;
        mIsInt = true;
        return this;
    }

    @Override
    public RiseNumberTextView withNumber(float number) {
        mNumber = number;
        mIsInt = false;
        return this;
    }

    @Override
    public RiseNumberTextView setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    @Override
    public void setOnEnd(EndListener callback) {
        mEndListener = callback;
    }

    @Override
    public void start() {
        if (mAnimator != null) {
            // Listeners are dropped before cancel because cancelling still fires onAnimationEnd,
            // which would write the old target and call the end listener for a run that was
            // replaced.
            mAnimator.removeAllListeners();
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0, mNumber);
        mAnimator.setDuration(mDuration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                showNumber((float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The last frame may not land exactly on the target, so the target is written
                // again; a negative target counts down from 0.
                showNumber(mNumber);
                if (mEndListener != null) mEndListener.onEndFinish();
            }
        });
        mAnimator.start();
    }

    private void showNumber(float value) {
        // Ints are rounded, e.g. 41.6 shows 42; floats keep two decimals, so 12.5 ends as 12.50. A
        // fixed locale keeps the decimal point the same whatever the device locale.
        setText(mIsInt ? String.valueOf(Math.round(value)) : String.format(Locale.CHINA, "%.2f", value));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) mAnimator.end();
    }
}
