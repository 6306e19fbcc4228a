/*
 * Shows a banner when a rich user enters the room, with that user's nickname, and hides it three
 * seconds later. The entry stays the current one until the hide runs, whether or not the banner
 * can be seen. During that time setVisible(true) brings the banner back, and a tap hands the
 * entry's anchorBean to the listener. release forgets the entry and hides the banner.
 */
package com.bralefen.sdk.liveinteract.gift.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bralefen.sdk.imchat.push.bean.ChatBean;
import com.bralefen.sdk.liveinteract.fragment.TuhaoClickListener;

/**
 * Entry banner for a rich user ("tuhao") joining the room, shown for a few seconds; tapping it
 * opens the user.
 */
public class TuhaoEnterView extends TextView implements View.OnClickListener {
    private static final long SHOW_MS = 3000;

    private TuhaoClickListener listener;
    /**
     * Entry on display, or still waiting for its hide; null once the hide has run or after
     * release, which turns taps into no-ops.
     */
    private ChatBean current;
    private boolean visibleAllowed = true;
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            current = null;
            setVisibility(GONE);
        }
    };

    public TuhaoEnterView(Context context) {
        this(context, null);
    }

    public TuhaoEnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xA0FF8C00);
        setOnClickListener(this);
        setVisibility(GONE);
    }

    public void setTuhaoClickListener(TuhaoClickListener listener) {
        this.listener = listener;
    }

    public void show(ChatBean bean) {
        current = bean;
        String name = bean.anchorBean != null && bean.anchorBean.nickname != null ? bean.anchorBean.nickname : "";
        setText(name + " 进入直播间");
        // Cancels the previous entry's hide, so each new entry gets the full three seconds.
        removeCallbacks(hideTask);
        if (visibleAllowed) {
            setVisibility(VISIBLE);
        }
        // Posted even while the gate is closed, so a hidden entry still ends after three seconds
        // and setVisible(true) cannot reshow it later.
        postDelayed(hideTask, SHOW_MS);
    }

    public void setVisible(boolean visible) {
        visibleAllowed = visible;
        // Shows only when both the gate is open and an entry is still current; for example,
        // reopening the gate one second after show brings back that entry for its remaining two
        // seconds.
        setVisibility(visible && current != null ? VISIBLE : GONE);
    }

    public void release() {
        removeCallbacks(hideTask);
        current = null;
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // The listener gets current.anchorBean, which can be null when the push carried none.
        if (listener != null && current != null) {
            listener.onTuhaoClick(current.anchorBean);
        }
    }
}
