/*
 * ViewPager whose touch interception and scrolling can each be switched off.
 * setInterceptTouchEvent(true) stops the pager from intercepting, so children keep the gesture;
 * setScanScroll(false) makes scrollTo do nothing, so the visible page stays where it is.
 */
package com.welronia.guestmgr.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPage extends ViewPager {

    private volatile boolean mIsDoTouchEvent = false;
    private boolean isCanScroll = true;

    public CustomViewPage(Context context) {
        this(context,null);
    }

    public CustomViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptTouchEvent(boolean is) { //设置不是执行这个事件
        this.mIsDoTouchEvent = is;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mIsDoTouchEvent ? false : super.onInterceptTouchEvent(ev);
    }

    public void setScanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        if (isCanScroll) {
            super.scrollTo(x, y);
        }
    }
}
