/*
 * Converts density-independent pixels to physical pixels with the display density of the given
 * context's resources.
 */
package com.bralefen.sdk.base.utils;

import android.content.Context;

public class DensityUtil {

    /**
     * dp to px, rounded; e.g. 5dp at density 2 gives 10px.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
