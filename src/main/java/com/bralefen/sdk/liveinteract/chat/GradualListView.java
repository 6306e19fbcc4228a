/*
 * Sets up a ListView for chat: no divider, selector or scrollbar, rows stacked from the bottom,
 * and a 40 dp fading edge.
 */
package com.bralefen.sdk.liveinteract.chat;

import android.content.Context;
import android.graphics.Color;
import android.widget.ListView;

/**
 * Comment list whose older lines fade out at the top edge.
 */
public class GradualListView extends ListView {

    public GradualListView(Context context) {
        super(context);
        setDivider(null);
        setSelector(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        setCacheColorHint(Color.TRANSPARENT);
        setVerticalScrollBarEnabled(false);
        setVerticalFadingEdgeEnabled(true);
        setFadingEdgeLength((int) (40 * context.getResources().getDisplayMetrics().density));
        setStackFromBottom(true);
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        // Returning 0 turns off the bottom fade, so only the top edge fades and the newest line
        // stays sharp.
        return 0f;
    }
}
