/*
 * Part of the stand-in for the com.handmark.pulltorefresh library (not served by any registry),
 * written from this project's callers: the pull indicator that PullToRefreshBase shows at the top
 * or bottom edge. Built in code; its height follows the pull and is 0 when idle.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

final class LoadingLayout extends LinearLayout {

    private final boolean mStart;
    private final ProgressBar mProgress;
    private final TextView mText;

    LoadingLayout(Context context, boolean start) {
        super(context);
        mStart = start;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgress.setVisibility(View.GONE);
        addView(mProgress);
        mText = new TextView(context);
        mText.setTextColor(Color.GRAY);
        mText.setTextSize(14);
        mText.setPadding((int) (8 * getResources().getDisplayMetrics().density), 0, 0, 0);
        addView(mText);
    }

    /** A list measures its rows' height unbounded; the indicator keeps the height it was given (0 when idle). */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        super.onMeasure(widthMeasureSpec, lp != null && lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : heightMeasureSpec);
    }

    /** Follows a drag; the text tells whether letting go now refreshes. */
    void pull(int height, boolean releaseToRefresh) {
        setHeight(height);
        mProgress.setVisibility(View.GONE);
        if (mStart) {
            mText.setText(releaseToRefresh ? "松开刷新" : "下拉刷新");
        } else {
            mText.setText(releaseToRefresh ? "松开加载更多" : "上拉加载更多");
        }
    }

    void refreshing(int height) {
        setHeight(height);
        mProgress.setVisibility(View.VISIBLE);
        mText.setText(mStart ? "正在刷新..." : "正在加载...");
    }

    void reset() {
        setHeight(0);
        mProgress.setVisibility(View.GONE);
    }

    private void setHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null && lp.height != height) {
            lp.height = height;
            setLayoutParams(lp);
        }
    }
}
