/*
 * Builds a simple gift panel in code. init() adds a title once and hides the panel. show() writes
 * the target's nickname into the title and makes the panel visible, and any tap on the panel hides
 * it. The feed id, anchor uid, audience count and owner callback are kept through setters.
 * release() hides the panel and drops the activity and callback.
 */
package com.bralefen.sdk.liveinteract.gift.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralefen.sdk.hjdata.bean.AuthorBean;

/**
 * Gift panel of a room, opened for the room's author. It knows the room, the author and the
 * audience size; opening it shows who the gift would go to.
 */
public class GiftView extends FrameLayout implements View.OnClickListener {

    /**
     * Owner of the panel.
     */
    public interface OnGiftCallBack {
    }

    private Activity activity;
    private TextView title;
    private String feedId;
    private String anchorUid;
    private int watcherCount;
    private OnGiftCallBack callBack;

    public GiftView(Context context) {
        super(context);
    }

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Activity activity) {
        this.activity = activity;
        // With this null check, repeated init calls add no second title or listener, yet every
        // call still hides the panel.
        if (title == null) {
            title = new TextView(getContext());
            title.setTextColor(Color.WHITE);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            title.setGravity(Gravity.CENTER);
            // 16 dp in pixels, e.g. density 3 gives 48 px of padding on each side.
            int pad = (int) (16 * getResources().getDisplayMetrics().density);
            title.setPadding(pad, pad, pad, pad);
            addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // A semi-transparent black backdrop behind the title.
            setBackgroundColor(0xCC000000);
            setOnClickListener(this);
        }
        setVisibility(GONE);
    }

    public void show(AuthorBean author) {
        if (title != null) {
            // A null author or nickname leaves only the fixed prefix in the title.
            String name = author != null && author.nickname != null ? author.nickname : "";
            title.setText("送礼物给 " + name);
        }
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isShowing() {
        // INVISIBLE counts as not showing, the same as GONE.
        return getVisibility() == VISIBLE;
    }

    public void release() {
        hide();
        // The panel stays attached; only the activity and callback references are dropped.
        activity = null;
        callBack = null;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setAnchorUid(String anchorUid) {
        this.anchorUid = anchorUid;
    }

    public void setOnGiftCallBack(OnGiftCallBack callBack) {
        this.callBack = callBack;
    }

    public void setCurrentWatcherCount(int count) {
        this.watcherCount = count;
    }

    /**
     * The balance is too low for what was chosen.
     */
    public void showRechargeTip() {
        // Shows a short toast with fixed text through the view's own context.
        Toast.makeText(getContext(), "余额不足，请先充值", Toast.LENGTH_SHORT).show();
    }

    /**
     * Tapping the panel closes it.
     */
    @Override
    public void onClick(View v) {
        // Any tap that no child consumes reaches the panel and closes it.
        hide();
    }
}
