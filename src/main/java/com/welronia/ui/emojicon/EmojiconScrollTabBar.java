/*
 * Shows a horizontal, scrollable row of icon tabs, one per emoji group, and reports taps as the
 * tab's index. Tabs are inflated into a LinearLayout inside a HorizontalScrollView, and the child
 * order of that container is the only source of positions. selectedTo recolours every tab and
 * scrolls the chosen one into view.
 */
package com.welronia.ui.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welronia.ui.R;

/**
 * The scrollable row of group tabs under the emoji pages.
 */
public class EmojiconScrollTabBar extends RelativeLayout {
    public interface ScrollTabBarItemClickListener {
        void onItemClick(int position);
    }

    private HorizontalScrollView mScrollView;
    private LinearLayout mTabContainer;
    private ScrollTabBarItemClickListener mItemClickListener;

    public EmojiconScrollTabBar(Context context) {
        this(context, null);
    }

    public EmojiconScrollTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.emojicon_tab_bar, this);
        mScrollView = (HorizontalScrollView) findViewById(R.id.scroll_view);
        mTabContainer = (LinearLayout) findViewById(R.id.tab_container);
    }

    /**
     * The tab is inflated with attachToRoot false so the container's layout params apply, then
     * added explicitly at the end. Its position is read with indexOfChild at click time, not
     * captured here, so it stays correct after earlier tabs are removed.
     */
    public void addTab(int icon) {
        View tabView = LayoutInflater.from(getContext()).inflate(R.layout.emoj_scroll_tab_item, mTabContainer, false);
        ImageView imageView = (ImageView) tabView.findViewById(R.id.iv_icon);
        imageView.setImageResource(icon);
        tabView.setBackgroundColor(getResources().getColor(R.color.emoj_tab_nomal));
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(mTabContainer.indexOfChild(v));
                }
            }
        });
        mTabContainer.addView(tabView);
    }

    public void removeTab(int position) {
        mTabContainer.removeViewAt(position);
    }

    /**
     * Marks the tab as selected and scrolls it into view.
     */
    public void selectedTo(int position) {
        // Every tab is recoloured, so an out-of-range position leaves all tabs in the normal
        // colour.
        for (int i = 0; i < mTabContainer.getChildCount(); i++) {
            mTabContainer.getChildAt(i).setBackgroundColor(getResources().getColor(
                    i == position ? R.color.emoj_tab_selected : R.color.emoj_tab_nomal));
        }
        // The bounds check comes after recolouring but before getChildAt, which returns null for a
        // bad index.
        if (position < 0 || position >= mTabContainer.getChildCount()) {
            return;
        }
        View tab = mTabContainer.getChildAt(position);
        int scrollX = mScrollView.getScrollX();
        // The view scrolls only when the tab sticks out of the visible window. For example, with
        // scrollX 0, width 300 and a tab from 280 to 340, the right edge 340 exceeds 300, so the
        // view scrolls to 280 and the tab's left edge lines up with the viewport.
        if (tab.getLeft() < scrollX || tab.getRight() > scrollX + mScrollView.getWidth()) {
            mScrollView.smoothScrollTo(tab.getLeft(), 0);
        }
    }

    public void setTabBarItemClickListener(ScrollTabBarItemClickListener listener) {
        mItemClickListener = listener;
    }
}
