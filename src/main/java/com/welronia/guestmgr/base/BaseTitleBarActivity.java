/*
 * Activity base that wraps every content view under a shared title bar: both setContentView
 * overloads build a BaseTitleBarHelper around the given layout and hand its vertical root to the
 * framework. setTitleBar and the per-side setters reach the text views through mTitleBarHelper, so
 * they must run after setContentView. Each side is hidden and disabled when it has neither text
 * nor icon, and its ripple and click listener are attached only the first time it becomes visible.
 */
package com.welronia.guestmgr.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welronia.guestmgr.utils.StringUtils;

/**
 * Activity基类,带标题栏.
 *  setContentView时创建标题栏,
 *          自己调用setTitleBar设置标题栏内容
 */
public abstract class BaseTitleBarActivity extends BaseActivity {
    /**
     * Passing NONE for any id in the resource overload of setTitleBar gives that slot null.
     */
    public static final int NONE = -1;

    protected BaseTitleBarHelper mTitleBarHelper;
    public LinearLayout titlebar;
    /**
     * Guards make setOnRippleClickListener run once per side, however often that side is set.
     */
    private boolean leftFirst = true;
    private boolean rightFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        mTitleBarHelper = new BaseTitleBarHelper(this, layoutResID);
        titlebar = mTitleBarHelper.getTitleBar();
        // The helper's root, not the given layout, becomes the window content; the user's views
        // sit inside it, so findViewById still finds them.
        super.setContentView(mTitleBarHelper.getContentView());
    }

    @Override
    public void setContentView(View view) {
        mTitleBarHelper = new BaseTitleBarHelper(this, view);
        titlebar = mTitleBarHelper.getTitleBar();
        super.setContentView(mTitleBarHelper.getContentView());
    }

    public BaseTitleBarHelper getTitleBarHelper() {
        return mTitleBarHelper;
    }

    public void setTitleBar(@StringRes int left, @StringRes int title, @StringRes int right,
                            @DrawableRes int left1, @DrawableRes int right1) {
        // E.g. setTitleBar(NONE, titleId, NONE, iconId, NONE) gives a left icon without text, a
        // title and a hidden right side.
        setTitleLeft(left != NONE ? getString(left) : null, left1 != NONE ? getDrawable1(left1) : null);
        setTitleText(title != NONE ? getString(title) : null);
        setTitleRight(right != NONE ? getString(right) : null, right1 != NONE ? getDrawable1(right1) : null);
    }

    public void setTitleBar(String left, String title, String right, Drawable left1, Drawable right1) {
        setTitleLeft(left, left1);
        setTitleText(title);
        setTitleRight(right, right1);
    }

    public void setTitleLeft(String left, Drawable left1) {
        mTitleBarHelper.getTvLeft().setText(left);
        setDrawableForTextView(mTitleBarHelper.getTvLeft(), left1);
        // 设置标题栏左边的内容
        if (StringUtils.isBlank(left) && left1 == null) { // 字符串空，图片为空
            // INVISIBLE rather than GONE keeps the view's space in the layout.
            mTitleBarHelper.getTvLeft().setVisibility(View.INVISIBLE);
            mTitleBarHelper.getTvLeft().setEnabled(false);
        } else {
            mTitleBarHelper.getTvLeft().setVisibility(View.VISIBLE);
            if (leftFirst) {
                leftFirst = false;
                // Clicks on this side reach the activity's onClick.
                setOnRippleClickListener(mTitleBarHelper.getTvLeft(),
                        getResources().getColor(android.R.color.white));
            }
            mTitleBarHelper.getTvLeft().setEnabled(true);
        }
    }

    public void setTitleText(String title) {
        mTitleBarHelper.getTvTitle().setText(title);
    }

    public void setTitleRight(String right, Drawable right1) {
        mTitleBarHelper.getTvRight().setText(right);
        // Location 2 puts the icon to the right of the text.
        setDrawableForTextView(mTitleBarHelper.getTvRight(), right1, 2);
        // 设置标题栏右边的内容
        if (StringUtils.isBlank(right) && right1 == null) { // 字符串空，图片为空
            mTitleBarHelper.getTvRight().setVisibility(View.INVISIBLE);
            mTitleBarHelper.getTvRight().setEnabled(false);
        } else {
            mTitleBarHelper.getTvRight().setVisibility(View.VISIBLE);
            if (rightFirst) {
                rightFirst = false;
                setOnRippleClickListener(mTitleBarHelper.getTvRight(),
                        getResources().getColor(android.R.color.white));
            }
            mTitleBarHelper.getTvRight().setEnabled(true);
        }
    }

    public void setDrawableForTextView(TextView tv, Drawable iconId) {
        setDrawableForTextView(tv, iconId, 0);
    }

    public void setDrawableForTextView(TextView tv, Drawable iconId, int location) {
        // location follows setCompoundDrawables order, 0 left, 1 top, 2 right, 3 bottom;
        // out-of-range values fall back to left.
        if (location < 0 || location > 3) {
            location = 0;
        }
        // 设置图标
        if (iconId != null) {
            // setCompoundDrawables needs explicit bounds, set here to the drawable's minimum size;
            // the icon replaces all four slots, and a null icon clears them.
            iconId.setBounds(0, 0, iconId.getMinimumWidth(), iconId.getMinimumHeight());
            tv.setCompoundDrawables(location == 0 ? iconId : null,
                    location == 1 ? iconId : null,
                    location == 2 ? iconId : null,
                    location == 3 ? iconId : null);
        } else {
            tv.setCompoundDrawables(null, null, null, null);
        }
    }

    public Drawable getDrawable1(@DrawableRes int resid) {
        return getResources().getDrawable(resid);
    }
}
