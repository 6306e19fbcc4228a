/*
 * Shows a coloured text bar across the top of an Activity's content view and removes it after the
 * style's duration. makeText builds the TextView from a style; show attaches it, records it in the
 * shared static list and schedules hide on the view's own queue; cancel or hide detach it early.
 * The static list is what lets cancelAll find every bar still attached to a given Activity, so
 * show and hide must keep it in step with the view's parent.
 */
package com.welronia.guestmgr.utils.toast;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welronia.guestmgr.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面内的提示条：一条文字加在 Activity 内容的顶部，显示几秒后自动移除
 */
public class AppMsg {

    /**
     * Durations in milliseconds, used directly as postDelayed delays.
     */
    public static final int LENGTH_SHORT = 3000;
    public static final int LENGTH_LONG = 5000;

    /**
     * 提示条样式：显示时长和背景色
     */
    public static class Style {
        private final int duration;
        /**
         * A colour resource id, resolved through the Activity's resources in the constructor.
         */
        private final int background;

        public Style(int duration, int background) {
            this.duration = duration;
            this.background = background;
        }
    }

    /** 错误提示，红色 */
    public static final Style STYLE_ALERT = new Style(LENGTH_LONG, R.color.appmsg_alert);
    /** 一般提示，蓝色 */
    public static final Style STYLE_INFO = new Style(LENGTH_SHORT, R.color.appmsg_info);
    /** 成功提示，绿色 */
    public static final Style STYLE_CONFIRM = new Style(LENGTH_SHORT, R.color.appmsg_confirm);

    /** 正在显示的提示条 */
    private static final List<AppMsg> sShowing = new ArrayList<>();

    private final Activity mActivity;
    private final TextView mView;
    private final int mDuration;

    /**
     * One instance per bar, so hide can remove exactly the callback that show posted.
     */
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private AppMsg(Activity activity, CharSequence text, Style style) {
        mActivity = activity;
        mDuration = style.duration;
        mView = new TextView(activity);
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.appmsg_padding);
        mView.setPadding(padding, padding, padding, padding);
        mView.setGravity(Gravity.CENTER);
        mView.setTextColor(activity.getResources().getColor(R.color.appmsg_text));
        // getDimension already returns pixels, so the size is set in PX units to avoid scaling it
        // a second time.
        mView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
                activity.getResources().getDimension(R.dimen.appmsg_text_size));
        mView.setBackgroundColor(activity.getResources().getColor(style.background));
        mView.setText(text);
    }

    public static AppMsg makeText(Activity activity, CharSequence text, Style style) {
        return new AppMsg(activity, text, style);
    }

    /**
     * 加到 Activity 内容的顶部，mDuration 毫秒后移除
     */
    public void show() {
        // A finishing Activity gets no bar.
        if (mActivity.isFinishing()) {
            return;
        }
        ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
        // A bar already attached returns here, so calling show twice neither adds the view twice
        // nor registers it twice in sShowing.
        if (content == null || mView.getParent() != null) {
            return;
        }
        content.addView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        synchronized (sShowing) {
            sShowing.add(this);
        }
        // The hide runs on the UI thread after mDuration ms, e.g. 5000 for STYLE_ALERT, because it
        // is posted on the view.
        mView.postDelayed(mHideRunnable, mDuration);
    }

    /** 移除提示条 */
    public void cancel() {
        hide();
    }

    private void hide() {
        // Removing the pending callback first means an early cancel leaves no delayed hide behind;
        // hide can be called repeatedly, since detaching an unattached view and removing a missing
        // list entry both do nothing.
        mView.removeCallbacks(mHideRunnable);
        if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        synchronized (sShowing) {
            sShowing.remove(this);
        }
    }

    /**
     * 移除该 Activity 上正在显示的全部提示条
     */
    public static void cancelAll(Activity activity) {
        // Matches are copied out under the lock and hidden afterwards, because hide removes from
        // sShowing and doing that while iterating the list would throw
        // ConcurrentModificationException.
        List<AppMsg> toHide = new ArrayList<>();
        synchronized (sShowing) {
            for (AppMsg msg : sShowing) {
                if (msg.mActivity == activity) {
                    toHide.add(msg);
                }
            }
        }
        for (AppMsg msg : toHide) {
            msg.hide();
        }
    }
}
