/*
 * Receives the emoji menu's delete-key taps and emoji taps.
 */
package com.welronia.ui.menu.callback;

import com.welronia.ui.emojicon.Emojicon;

/**
 * Events of the emoji menu (EmojSpanView).
 */
public interface ChatEmojiconMenuListener {
    void onDeleteImageClicked();

    void onExpressionClicked(Emojicon emojicon);
}
