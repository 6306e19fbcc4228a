/*
 * Shows one gift event on a row of avatar and text. show() fills both, makes the row visible and
 * schedules hideTask, which calls stop() after the show time. stop() hides the row, clears current
 * and runs the done callback once. current is the busy flag GiftAnimManager reads through
 * getCurrent(), so it is cleared before the callback runs. Only the avatar takes clicks.
 */
package com.bralefen.sdk.liveinteract.gift.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.sdk.hjdata.bean.AuthorBean;
import com.bralefen.sdk.imageloader.HJImageDownloader;
import com.bralefen.sdk.imageloader.ImageHelper;
import com.bralefen.sdk.imchat.push.bean.ChatBean;
import com.bralefen.sdk.liveinteract.gift.listener.GiftAnimListener;

/**
 * One gift row at the left: the sender's avatar and what was given, shown for a few seconds.
 */
public class LeftGiftAnimView extends LinearLayout implements View.OnClickListener {
    /**
     * Each event stays three seconds unless it is stopped earlier.
     */
    private static final long SHOW_MS = 3000;

    private final ImageView avatar;
    private final TextView text;
    private GiftAnimListener listener;
    private ChatBean current;
    private Runnable onDone;
    /**
     * Kept in a field so the same instance can be removed before it is posted again, and when
     * stopping.
     */
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            stop();
        }
    };

    public LeftGiftAnimView(Context context) {
        this(context, null);
    }

    public LeftGiftAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The avatar is a 36 dp square; e.g. at density 2 it is 72 px and the text gets 18 px of
        // padding on each side.
        int size = (int) (36 * context.getResources().getDisplayMetrics().density);
        avatar = new ImageView(context);
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        avatar.setOnClickListener(this);
        addView(avatar, new LayoutParams(size, size));
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setPadding(size / 4, 0, size / 4, 0);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setVisibility(INVISIBLE);
    }

    public void setOnAnimItemClickListener(GiftAnimListener listener) {
        this.listener = listener;
    }

    public ChatBean getCurrent() {
        return current;
    }

    /**
     * Shows the event; onDone runs when the row is free again.
     */
    public void show(ChatBean bean, Runnable onDone) {
        current = bean;
        this.onDone = onDone;
        // bean must not be null; the sender falls back to anchorBean when missing.
        AuthorBean sender = bean.sender != null ? bean.sender : bean.anchorBean;
        if (sender != null && !TextUtils.isEmpty(sender.avatar)) {
            ImageHelper.displayImage(sender.avatar, avatar, HJImageDownloader.OPTIONS_DEFAULT_HEADER);
        } else {
            // The row is reused, so clearing the image stops the previous sender's avatar from
            // showing when this event has none.
            avatar.setImageDrawable(null);
        }
        String name = sender != null && sender.nickname != null ? sender.nickname : "";
        // With no text, the fixed fallback phrase follows the name; a missing name leaves just a
        // leading space.
        text.setText(name + " " + (TextUtils.isEmpty(bean.text) ? "送出了礼物" : bean.text));
        setVisibility(VISIBLE);
        // Removing first restarts the timer when show is called on a busy row, so only one hide is
        // ever pending.
        removeCallbacks(hideTask);
        postDelayed(hideTask, SHOW_MS);
    }

    public void stop() {
        // Runs before the idle check, so a pending hide is cancelled even when the row is idle.
        removeCallbacks(hideTask);
        if (current == null) {
            return;
        }
        current = null;
        setVisibility(INVISIBLE);
        // The callback is taken and cleared before it runs because it may call show() on this same
        // row and set a new onDone.
        Runnable done = onDone;
        onDone = null;
        if (done != null) {
            done.run();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the avatar has this listener, so v is the avatar; taps while idle or with no
        // listener do nothing.
        if (listener != null && current != null) {
            listener.onAvatarViewClick(v, current.sender != null ? current.sender : current.anchorBean);
        }
    }
}
