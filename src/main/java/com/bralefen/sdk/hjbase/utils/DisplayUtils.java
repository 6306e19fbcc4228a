/*
 * Reads the physical screen height through the window service of the app context, so no Activity
 * is needed.
 */
package com.bralefen.sdk.hjbase.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.bralefen.sdk.base.utils.AppConfig;

public class DisplayUtils {

    /**
     * Full height of the display in pixels, system bars included.
     */
    public static int getRealHeight() {
        WindowManager wm = (WindowManager) AppConfig.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // heightPixels follows the current rotation, so in landscape it is the shorter side of the
        // screen.
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }
}
