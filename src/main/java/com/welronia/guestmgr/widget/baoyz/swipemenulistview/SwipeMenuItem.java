/*
 * Holds the settings of one menu button, which SwipeMenuLayout reads once when it builds that
 * button.
 */
package com.welronia.guestmgr.widget.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: background, width in px, title (size in sp) and an optional icon
 * shown above the title.
 */
public class SwipeMenuItem {

    private final Context mContext;
    /**
     * Null leaves the button without a background.
     */
    private Drawable mBackground;
    /**
     * Button width in px; the default 0 gives a zero-width button that adds nothing to the menu
     * width a swipe can reveal.
     */
    private int mWidth;
    private String mTitle;
    /**
     * Opaque white by default (ARGB).
     */
    private int mTitleColor = 0xFFFFFFFF;
    /**
     * Applied in sp.
     */
    private int mTitleSize = 15;
    /**
     * Drawable resource id drawn above the title; 0 means no icon.
     */
    private int mIcon;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitleColor(int titleColor) {
        mTitleColor = titleColor;
    }

    public int getTitleColor() {
        return mTitleColor;
    }

    public void setTitleSize(int titleSize) {
        mTitleSize = titleSize;
    }

    public int getTitleSize() {
        return mTitleSize;
    }

    public void setIcon(int icon) {
        mIcon = icon;
    }

    public int getIcon() {
        return mIcon;
    }
}
