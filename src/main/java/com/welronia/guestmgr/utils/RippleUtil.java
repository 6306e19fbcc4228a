/*
 * Wraps a view's current background in a touch feedback drawable: a RippleDrawable from Android
 * 5.0, and a pressed-state list below it. Opaque colours are first made translucent so the content
 * stays visible.
 */
package com.welronia.guestmgr.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;

/**
 * 点击水波纹效果：把 view 原来的背景作为内容，按下时叠加波纹（5.0 以下为按下变色）
 */
public class RippleUtil {

    /** 默认波纹颜色（半透明灰） */
    private static final int DEFAULT_COLOR = 0x33000000;

    /** 不透明的颜色用作波纹时的透明度 */
    private static final int RIPPLE_ALPHA = 0x40;

    public static void applyRipple(View view) {
        applyRipple(view, DEFAULT_COLOR);
    }

    /**
     * @param color 波纹颜色；不透明的颜色会调成半透明，以免盖住内容
     */
    public static void applyRipple(View view, int color) {
        if (view == null) {
            return;
        }
        // Example: 0xFF2196F3 becomes 0x402196F3. The default 0x33000000 already has its own alpha
        // and is used unchanged.
        if (Color.alpha(color) == 0xFF) {
            color = Color.argb(RIPPLE_ALPHA, Color.red(color), Color.green(color), Color.blue(color));
        }
        Drawable content = view.getBackground();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 没有背景时用 mask 限定波纹范围为 view 的矩形
            Drawable mask = content == null ? new ColorDrawable(Color.WHITE) : null;
            // The old background becomes the ripple's content, so calling this twice nests one
            // ripple inside another.
            view.setBackground(new RippleDrawable(ColorStateList.valueOf(color), content, mask));
        } else {
            // The pressed entry is added first because a StateListDrawable uses the first matching
            // entry, and an empty state set matches every state. With no old background the view
            // is transparent when not pressed.
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(color));
            if (content != null) {
                states.addState(new int[]{}, content);
            }
            view.setBackgroundDrawable(states);
        }
    }
}
