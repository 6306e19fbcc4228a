/*
 * A plain View with the two standard constructors, so it can be created in code or inflated from
 * XML.
 */
package com.bralefen.sdk.liveinteract.gift.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Drawing surface of full-screen gift effects.
 */
public class EffectGiftView extends View {

    public EffectGiftView(Context context) {
        super(context);
    }

    public EffectGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
