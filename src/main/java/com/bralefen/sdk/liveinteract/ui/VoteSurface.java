/*
 * Animates praise hearts: each added drawable gets its own ImageView at the bottom centre, which
 * then rises, drifts sideways and fades out over 2.5 seconds. When the animation ends the view
 * removes itself, so the layout holds only hearts still in flight.
 */
package com.bralefen.sdk.liveinteract.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Random;

/**
 * Praise hearts: each added heart rises from the bottom with a little sideways drift and fades out.
 */
public class VoteSurface extends FrameLayout {
    private static final long DURATION_MS = 2500;
    /**
     * Source of each heart's sideways drift; one generator is shared by all hearts.
     */
    private final Random random = new Random();

    public VoteSurface(Context context) {
        super(context);
    }

    public void addHeart(Drawable heart) {
        final ImageView view = new ImageView(getContext());
        view.setImageDrawable(heart);
        int size = (int) (30 * getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(view, lp);

        // The heart climbs to the top edge when the layout has a height; before the first layout
        // it rises six heart sizes instead.
        float rise = getHeight() > 0 ? getHeight() - size : 6 * size;
        // Drift is uniform within plus or minus one heart size; for example, nextFloat 0.75 with
        // 90 px hearts gives +45 px.
        float drift = (random.nextFloat() - 0.5f) * size * 2;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, "translationY", 0f, -rise),
                ObjectAnimator.ofFloat(view, "translationX", 0f, drift),
                ObjectAnimator.ofFloat(view, "alpha", 1f, 0f));
        set.setDuration(DURATION_MS);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(view);
            }
        });
        set.start();
    }
}
