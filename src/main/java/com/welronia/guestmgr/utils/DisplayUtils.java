/*
 * Converts between dp, sp and px using the display density, and rounds numbers for display, partly
 * by delegating to DecimalUtil.
 */
package com.welronia.guestmgr.utils;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 尺寸换算与数字显示工具类
 */
public class DisplayUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive results to the nearest pixel. At density 3,
        // 1.3dp gives 3.9 + 0.5, which becomes 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float sp2px(float sp, Context context) {
        // Uses scaledDensity, so the user's font size setting applies, and returns an unrounded
        // float.
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    /** 保留 1 位小数（四舍五入） */
    public static double keep1Pint(double num) {
        return DecimalUtil.keep1Pint(num);
    }

    public static double keepPointBy(double num, int pointLength) {
        return DecimalUtil.keepPointBy(num, pointLength);
    }

    public static String keepPointBy(float num, int pointLength) {
        return DecimalUtil.keepPointBy(num, pointLength);
    }

    /** 保留 1 位小数（四舍五入）的文字，如 12.5 */
    public static String keepOnePoint(float num) {
        // Building the BigDecimal from String.valueOf rounds the printed value. 0.35f is "0.35" as
        // text and gives "0.4", while its exact binary value, just below 0.35, would give "0.3".
        return new BigDecimal(String.valueOf(num)).setScale(1, RoundingMode.HALF_UP).toPlainString();
    }
}
