/*
 * Runs one lane of a scrolling comment. fly() sets the text, measures it and animates translationX
 * from the root view's right edge to just past the left edge. finish() then hides the view, clears
 * its state and runs the caller's callback once. current doubles as the busy flag that
 * FlyViewManager polls through isFlying(), so it is set before the animation starts and cleared
 * before the callback runs.
 */
package com.bralefen.sdk.liveinteract.fly;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.bralefen.sdk.imchat.push.bean.ChatBean;

/**
 * One lane of fly (barrage) comments: a comment slides from the right edge out to the left.
 */
public class FlyView extends TextView {
    /**
     * The whole crossing takes six seconds whatever the text length, so longer comments move
     * faster.
     */
    private static final long DURATION_MS = 6000;

    private ChatBean current;
    private ObjectAnimator animator;
    private Runnable onDone;

    public FlyView(Context context) {
        super(context);
        init();
    }

    public FlyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSingleLine(true);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        setShadowLayer(2f, 1f, 1f, 0x80000000);
        setVisibility(View.INVISIBLE);
    }

    public boolean isFlying() {
        return current != null;
    }

    public ChatBean getCurrent() {
        return current;
    }

    /**
     * Flies the comment across once; onDone runs when it has left the screen or was stopped.
     */
    public void fly(ChatBean bean, String text, Runnable onDone) {
        current = bean;
        this.onDone = onDone;
        setText(text);
        setVisibility(View.VISIBLE);
        // The start position is the root view's width, falling back to the display width while the
        // root has not been laid out and reports 0.
        int parentWidth = getRootView() != null ? getRootView().getWidth() : 0;
        if (parentWidth <= 0) {
            parentWidth = getResources().getDisplayMetrics().widthPixels;
        }
        // Measuring with no constraint makes getMeasuredWidth the full single-line text width;
        // e.g. a root of 1080 and text of 300 px animate from 1080 to -300, so 1380 px pass in
        // 6000 ms.
        measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        animator = ObjectAnimator.ofFloat(this, "translationX", parentWidth, -getMeasuredWidth());
        animator.setDuration(DURATION_MS);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Also reached through cancel(), which ends the animator and so calls this
                // listener before stop() calls finish() itself.
                finish();
            }
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
        }
        finish();
    }

    private void finish() {
        // This null check makes finish act once per fly, even though stop() can reach it twice.
        if (current == null) {
            return;
        }
        current = null;
        animator = null;
        setVisibility(View.INVISIBLE);
        // The callback is taken and cleared before it runs because it may call fly() on this same
        // view, which sets a new onDone that must not be wiped afterwards.
        Runnable done = onDone;
        onDone = null;
        if (done != null) {
            done.run();
        }
    }
}
