/*
 * Builds the layout BaseTitleBarActivity installs: a vertical LinearLayout root with the
 * layout_titlebar_base bar on top and the caller's view below, filling the rest. Both constructors
 * run the same three steps in the same order, because the bar and then the user view are added to
 * the root that initContentView creates. The getters expose the root, the bar and its left, title
 * and right text views.
 */
package com.welronia.guestmgr.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welronia.guestmgr.R;

/**
 * @describe 标题栏布局辅助类
 */
public class BaseTitleBarHelper {
    private LinearLayout mContentView;
    private LinearLayout mTitleBar;
    private TextView     tvLeft;
    private TextView tvTitle;
    private TextView tvRight;
    private View mUserView;

    private Context           mContext;
    private LayoutInflater    mInflater;

    public BaseTitleBarHelper(Context context, int layoutId) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        initContentView();
        initTitleBar();
        initUserView(layoutId);
    }

    public BaseTitleBarHelper(Context context, View view) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        initContentView();
        initTitleBar();
        initUserView(view);
    }

    /**
     * 创建垂直的根布局
     */
    @SuppressLint("NewApi")
    private void initContentView() {
        mContentView = new LinearLayout(mContext);
        mContentView.setOrientation(LinearLayout.VERTICAL);
        // From KitKat on, fitsSystemWindows pads the root for system bars such as a translucent
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mContentView.setFitsSystemWindows(true);
        }
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mContentView.setLayoutParams(params);
    }

    private void initTitleBar() {
        // Passing the root as parent attaches the bar and returns the root itself, so the ids are
        // looked up inside it.
        View wrapper = mInflater.inflate(R.layout.layout_titlebar_base, mContentView);
        mTitleBar = (LinearLayout) wrapper.findViewById(R.id.layout_titlebar_base_2_wrapper);
        tvLeft = (TextView) wrapper.findViewById(R.id.layout_titlebar_base_2_left);
        tvTitle = (TextView) wrapper.findViewById(R.id.layout_titlebar_base_2_title);
        tvRight = (TextView) wrapper.findViewById(R.id.layout_titlebar_base_2_right);
    }

    private void initUserView(int rid) {
        // Inflated with no parent, so the layout's own root layout params are not applied;
        // match-parent params are given when it is added.
        mUserView = mInflater.inflate(rid, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // Added after the title bar, so it sits below it in the vertical root.
        mContentView.addView(mUserView, params);
    }


    private void initUserView(View view) {
        mUserView = view;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mContentView.addView(mUserView, params);
    }

    public LinearLayout getContentView() {
        return mContentView;
    }

    public LinearLayout getTitleBar() {
        return mTitleBar;
    }

    public TextView getTvLeft() {
        return tvLeft;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public TextView getTvRight() {
        return tvRight;
    }
}
