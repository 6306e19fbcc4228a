/*
 * Passes the input bar's events to its host: sending text, tapping a big expression and touching
 * press-to-speak.
 */
package com.welronia.ui.menu.callback;

import android.view.MotionEvent;
import android.view.View;

import com.welronia.ui.emojicon.Emojicon;

/**
 * Events of ChatInputMenu.
 */
public interface ChatInputMenuListener {
    /** The send button was pressed with this (non-empty) text. */
    void onSendMessage(String content);

    /**
     * Fires instead of inserting text when the tapped emoji is a big expression.
     */
    void onBigExpressionClicked(Emojicon emojicon);

    /** Touches on the "press to speak" button. */
    boolean onPressToSpeakBtnTouch(View v, MotionEvent event);
}
