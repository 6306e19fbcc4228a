/*
 * Shows a one-line dark banner with the sender and receiver nicknames of a gift push and hides it
 * again a fixed time later. Each show cancels the pending hide, so a burst of pushes keeps the
 * banner up until four seconds after the last one. setVisible acts as a gate that later shows
 * respect, and release clears both the pending hide and the banner.
 */
package com.bralefen.sdk.liveinteract.gift.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.bralefen.sdk.imchat.push.bean.ChatBean;

/**
 * Banner announcing a gift sent in some room ("A 送给 B 礼物"), shown for a few seconds.
 */
public class NoticeAnimView extends TextView {
    /**
     * Time a notice stays up, in milliseconds, counted from the most recent show call.
     */
    private static final long SHOW_MS = 4000;

    /**
     * Gate from setVisible; while false, show still updates the text but leaves the banner gone
     * and schedules no hide.
     */
    private boolean visibleAllowed = true;
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public NoticeAnimView(Context context) {
        this(context, null);
    }

    public NoticeAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setBackgroundColor(0x80000000);
        setVisibility(GONE);
    }

    /**
     * @param replay true when the notice is shown again rather than for a new push
     */
    public void show(ChatBean bean, boolean replay) {
        // A missing sender, or a missing nickname, leaves an empty name rather than failing, so
        // the text still reads " 送给 B 礼物".
        String from = bean.sender != null && bean.sender.nickname != null ? bean.sender.nickname : "";
        String to = bean.receiver != null && bean.receiver.nickname != null ? bean.receiver.nickname : "";
        setText(from + " 送给 " + to + " 礼物");
        // Dropping the earlier hide restarts the timer, so a second push at 3 s is shown for a
        // full 4 s more instead of vanishing after 1 s.
        removeCallbacks(hideTask);
        if (visibleAllowed) {
            setVisibility(VISIBLE);
            postDelayed(hideTask, SHOW_MS);
        }
    }

    public void setVisible(boolean visible) {
        visibleAllowed = visible;
        // Hiding also cancels the timer, so turning the gate back on does not bring back an old
        // notice; only the next show does.
        if (!visible) {
            removeCallbacks(hideTask);
            setVisibility(GONE);
        }
    }

    public void release() {
        removeCallbacks(hideTask);
        setVisibility(GONE);
    }
}
