/*
 * Sizes a preview view so that it covers its container at a fixed aspect ratio while staying
 * centred, cutting off whatever overflows. Call onSizeChanged with the container size whenever it
 * changes. It widens or heightens the target until both sides cover the container, then shifts the
 * target by half the overflow on each axis. Layout params are reset only when the size actually
 * differs, which avoids needless layout passes.
 */
package com.bralefen.sdk.liveinteract.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps a preview view covering its container at the camera picture's aspect ratio (9:16 upright,
 * 16:9 when the container is wider than high), centred and cropped at the edges.
 */
public class SizeChangeHelper {
    private final View target;
    private final Activity activity;
    private final Object tag;

    /**
     * @param tag passed through; not used for sizing
     */
    public SizeChangeHelper(View target, Activity activity, Object tag) {
        this.target = target;
        this.activity = activity;
        this.tag = tag;
    }

    public void onSizeChanged(int width, int height) {
        // Zero or negative sizes and a finishing activity are ignored and leave the target as it
        // was.
        if (target == null || width <= 0 || height <= 0 || (activity != null && activity.isFinishing())) {
            return;
        }
        boolean landscape = width > height;
        // Upright containers use width/height 9:16; wider-than-high ones use 16:9.
        float aspect = landscape ? 16f / 9f : 9f / 16f;
        int w = width;
        int h = Math.round(width / aspect);
        // For example, a 1080x2340 container first gives h = 1080/0.5625 = 1920, which is short,
        // so h becomes 2340 and w = round(2340*0.5625) = 1316.
        if (h < height) {
            h = height;
            w = Math.round(height * aspect);
        }
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        if (lp == null) {
            return;
        }
        if (lp.width != w || lp.height != h) {
            lp.width = w;
            lp.height = h;
            target.setLayoutParams(lp);
        }
        // A negative shift centres the overflow; for the example, (1080 - 1316)/2 = -118 px on
        // each side.
        target.setTranslationX((width - w) / 2f);
        target.setTranslationY((height - h) / 2f);
    }
}
