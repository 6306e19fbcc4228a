/*
 * Builds a 60 by 60 px coloured circle for a praise heart, choosing its colour from a fixed
 * palette by heart type.
 */
package com.bralefen.sdk.liveinteract.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Praise hearts: each heart type has its own colour.
 */
public class HeartDrawableFactory {
    private static final int[] COLORS = {
            0xFFFF5A7A, 0xFFFF9F2E, 0xFFFFD83B, 0xFF6BD96B, 0xFF45C7F0, 0xFF8C7CF0, 0xFFF07CE0
    };

    public static Drawable create(int type) {
        GradientDrawable heart = new GradientDrawable();
        heart.setShape(GradientDrawable.OVAL);
        // The type wraps around the palette by absolute value, so types 2, 9 and -9 all pick the
        // third colour.
        heart.setColor(COLORS[Math.abs(type) % COLORS.length]);
        heart.setSize(60, 60);
        return heart;
    }
}
