/*
 * Configures the system status and navigation bars for activities and dialogs. The status bar is
 * either a solid theme colour, or transparent with content drawn beneath it; in that case pages
 * pad their tops by getStatusBarHeight. Every path checks the API level, so nothing happens below
 * 4.4. Only applyBaseColor and the 5.0 branch set a colour.
 */
package com.welronia.guestmgr.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.welronia.guestmgr.R;

/**
 * 状态栏、导航栏工具类
 */
public class StatusBarUtil {

    /**
     * 状态栏着主题色（5.0 及以上）
     */
    public static void applyBaseColor(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The translucent flag is cleared and system bar backgrounds are enabled because
            // setStatusBarColor only takes effect under those flags.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Reads R.color.color_base from the activity's resources on each call.
            window.setStatusBarColor(activity.getResources().getColor(R.color.color_base));
        }
    }

    /**
     * 透明状态栏，内容延伸到状态栏下（4.4 及以上）；页面用 {@link #getStatusBarHeight(Context)} 高的占位 view 让出状态栏
     */
    public static void tranlateStatusBar(Activity activity) {
        translucentStatus(activity.getWindow());
    }

    public static void tranlateStatusBar(Dialog dialog) {
        // A dialog without a window is skipped without error.
        if (dialog.getWindow() != null) {
            translucentStatus(dialog.getWindow());
        }
    }

    /**
     * 透明导航栏（4.4 及以上）
     */
    public static void tranlateNavigationBar(Activity activity) {
        translucentNavigation(activity.getWindow());
    }

    public static void tranlateNavigationBarDialog(Dialog dialog) {
        if (dialog.getWindow() != null) {
            translucentNavigation(dialog.getWindow());
        }
    }

    /**
     * 状态栏高度；4.4 以下状态栏不透明，内容不需要让出，返回 0
     */
    public static int getStatusBarHeight(Context context) {
        // Below 4.4 these helpers cannot make the bar translucent, so content needs no padding.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return 0;
        }
        // The height is looked up by name from the platform's own dimension resource. If that
        // resource is absent, 0 is returned.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    private static void translucentStatus(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decor = window.getDecorView();
            // The existing visibility flags are kept by OR-ing in the layout flags. These let
            // content extend under the status bar while the layout stays stable as the bars
            // change.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On 4.4 no colour can be set, so the system draws its own translucent tint instead.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private static void translucentNavigation(Window window) {
        // There is no 5.0 branch here, so the navigation bar stays translucent rather than fully
        // transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }
}
