/*
 * A ViewPager whose touch dispatch catches IllegalArgumentException and
 * ArrayIndexOutOfBoundsException from the superclass. When either is thrown, the event is reported
 * as not handled by returning false.
 */
package com.welronia.guestmgr.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScaleImgViewPager extends ViewPager {
    public ScaleImgViewPager(Context context) {
        super(context);
    }

    public ScaleImgViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            result = super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            // 吞掉异常，按未处理该事件返回
        }
        return result;
    }
}
