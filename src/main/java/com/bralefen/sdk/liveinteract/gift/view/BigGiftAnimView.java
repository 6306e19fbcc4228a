/*
 * FrameLayout for the full-screen gift area. Its effect view is supplied from outside through a
 * setter, not created here.
 */
package com.bralefen.sdk.liveinteract.gift.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bralefen.sdk.liveinteract.gift.animation.EffectGiftView;

/**
 * Area for full-screen gift animations, drawn through its effect view.
 */
public class BigGiftAnimView extends FrameLayout {
    /**
     * Stays null until setEffectGiftView is called.
     */
    private EffectGiftView effectGiftView;

    public BigGiftAnimView(Context context) {
        super(context);
    }

    public BigGiftAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEffectGiftView(EffectGiftView effectGiftView) {
        this.effectGiftView = effectGiftView;
    }
}
