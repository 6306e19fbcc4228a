/*
 * Helpers for drawing on an Android canvas: one finds the baseline that centres a line of text
 * vertically in a rectangle, the other converts a scaled-pixel size to pixels.
 */
package com.welronia.guestmgr.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;

/**
 * @project: GuestMgr
 * @description: 画布操作工具类
 */

public class CanvasUtil {

    /**
     * 计算文字具体显示在Rect（矩形)区域的baseY值
     *
     * @param interceptRect 文字所在的矩形区域
     * @param textPaint     绘制文字的画笔
     * @return 文字的baseY值
     */
    public static float calcTextSuitBaseY(RectF interceptRect, Paint textPaint){
        // Subtracts the midpoint of ascent (negative) and descent from the rect's centre; e.g. top
        // 0, height 100, ascent -30, descent 10 gives 50 - (-10) = 60.
        float baseline = interceptRect.top+interceptRect.height()/2 - ((textPaint.getFontMetrics().ascent+textPaint.getFontMetrics().descent)/2);
        return baseline;
    }

    /**
     * 计算文字大小（sp转px）
     *
     * @param textSizeDP 文字大小，单位sp
     * @param context
     */
    public static float calcTextSize(float textSizeDP, Context context) {
        // The value is read as sp, so the user's font scale applies as well as screen density.
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeDP, context.getResources().getDisplayMetrics());
        return size;
    }
}
