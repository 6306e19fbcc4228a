/*
 * Inflates the tool bar layout into itself, wires the four buttons to one click handler and
 * forwards each click to a LiveInteractView by view id. The mute button's selected state is set
 * only from outside through setMute, so a click does not flip it; the listener decides and reports
 * back. Share needs an Activity, which is found by unwrapping the view's context.
 */
package com.bralefen.sdk.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bralefen.sdk.live.R;

/**
 * Bottom bar of the live screen: comment, hide comments, share and mute.
 */
public class LiveToolBar extends LinearLayout implements View.OnClickListener {
    private LiveInteractView listener;
    private View muteButton;

    public LiveToolBar(Context context) {
        super(context);
        init(context);
    }

    public LiveToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        // attachToRoot true puts the layout's children straight into this LinearLayout, which is
        // why findViewById on this works right after.
        LayoutInflater.from(context).inflate(R.layout.hj_ui_live_tool_bar, this, true);
        findViewById(R.id.hj_ui_live_tool_comment).setOnClickListener(this);
        findViewById(R.id.hj_ui_live_tool_hide).setOnClickListener(this);
        findViewById(R.id.hj_ui_live_tool_share).setOnClickListener(this);
        muteButton = findViewById(R.id.hj_ui_live_tool_mute);
        muteButton.setOnClickListener(this);
    }

    public void setListener(LiveInteractView listener) {
        this.listener = listener;
    }

    /**
     * The mute button shows its selected state while the microphone is muted.
     */
    public void setMute(boolean muted) {
        muteButton.setSelected(muted);
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before setListener is called are dropped.
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.hj_ui_live_tool_comment) {
            listener.onClickComment();
        } else if (id == R.id.hj_ui_live_tool_hide) {
            listener.onHideComment();
        } else if (id == R.id.hj_ui_live_tool_share) {
            // The view's context may be a wrapper around the Activity rather than the Activity
            // itself.
            Activity activity = findActivity(getContext());
            if (activity != null) {
                listener.shareLive(activity);
            }
        } else if (id == R.id.hj_ui_live_tool_mute) {
            listener.onMuteToggled();
        }
    }

    private static Activity findActivity(Context context) {
        // Walks the chain of base contexts; reaching a context that is not a wrapper ends the walk
        // with null, and then share is skipped.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
