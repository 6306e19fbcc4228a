/*
 * Stacks a row's content over a horizontal strip of buttons built from a SwipeMenu, and reveals
 * the strip by moving the content left by mOffset px. The offset is clamped between 0 and the
 * menu's measured width, so swipeTo only has an effect after a measure pass; before that the width
 * is 0 and the menu stays closed. In stick-to-item mode the strip starts past the right edge and
 * moves with the content; otherwise it sits fixed at the right edge under the content. The layout
 * also carries the positions that menu clicks report.
 */
package com.welronia.guestmgr.widget.baoyz.swipemenulistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A list row with a swipe menu: the content fills the row, the menu buttons sit behind its right
 * edge. The owning list moves the row with swipeTo and settle; a tap on a button is reported to
 * the listener with the button's index.
 */
public class SwipeMenuLayout extends ViewGroup {

    public interface OnMenuClickListener {
        void onMenuClick(SwipeMenuLayout layout, SwipeMenu menu, int index);
    }

    private final View mContentView;
    private final LinearLayout mMenuView;
    /**
     * Fixed at construction; it decides both where the menu is laid out and whether swipeTo moves
     * it.
     */
    private final boolean mStickToItem;
    /**
     * Visible menu width in px, 0 when closed.
     */
    private int mOffset;
    private int mPosition;
    /**
     * Stays -1 until setPosition changes it; -1 means a group row or a plain list row.
     */
    private int mChildPosition = -1;

    /**
     * @param stickToItem true: the menu slides in with the row; false: the menu stays at the right
     *                    edge and the row slides off it
     */
    public SwipeMenuLayout(View contentView, final SwipeMenu menu, boolean stickToItem, final OnMenuClickListener listener) {
        super(contentView.getContext());
        Context context = contentView.getContext();
        mContentView = contentView;
        mStickToItem = stickToItem;
        mMenuView = new LinearLayout(context);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            TextView button = new TextView(context);
            button.setGravity(Gravity.CENTER);
            button.setText(item.getTitle());
            button.setTextColor(item.getTitleColor());
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            button.setBackground(item.getBackground());
            if (item.getIcon() != 0) button.setCompoundDrawablesWithIntrinsicBounds(0, item.getIcon(), 0, 0);
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onMenuClick(SwipeMenuLayout.this, menu, index);
                }
            });
            // Width comes from the item and height fills the row; e.g. items of 90 and 120 px make
            // a 210 px menu.
            mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
        }
        // The menu is added first so that the content draws over it.
        mMenuView.setVisibility(INVISIBLE);
        addView(mMenuView);
        // A view can have only one parent, so the content is removed from a previous one before it
        // is added here.
        if (contentView.getParent() instanceof ViewGroup) ((ViewGroup) contentView.getParent()).removeView(contentView);
        addView(contentView);
    }

    public View getContentView() {
        return mContentView;
    }

    public int getMenuWidth() {
        // Measured width, so 0 before the first measure pass.
        return mMenuView.getMeasuredWidth();
    }

    public int getMenuItemCount() {
        // Number of buttons; 0 means the row has no menu.
        return mMenuView.getChildCount();
    }

    public int getOffset() {
        return mOffset;
    }

    public boolean isOpen() {
        return mOffset > 0;
    }

    public void setPosition(int position, int childPosition) {
        mPosition = position;
        mChildPosition = childPosition;
    }

    /**
     * @return the adapter position, or the group position in an expandable list
     */
    public int getPosition() {
        return mPosition;
    }

    /**
     * @return the child position in an expandable list, -1 for a group row
     */
    public int getChildPosition() {
        return mChildPosition;
    }

    /**
     * Shows offset px of the menu (0 to the menu width).
     */
    public void swipeTo(int offset) {
        // Clamped: with a 210 px menu, swipeTo(300) shows 210 and swipeTo(-20) shows 0.
        mOffset = Math.max(0, Math.min(getMenuWidth(), offset));
        mContentView.setTranslationX(-mOffset);
        // The stick-to-item menu starts at x = width and moves with the content; otherwise it
        // stays put and is uncovered as the content moves away.
        if (mStickToItem) mMenuView.setTranslationX(-mOffset);
        // A closed menu takes no touches (it may lie under the content).
        mMenuView.setVisibility(mOffset > 0 ? VISIBLE : INVISIBLE);
    }

    /**
     * Opens the menu when more than half of it shows, closes it otherwise.
     */
    public void settle() {
        // E.g. a 210 px menu opens from 106 px on (210 / 2 = 105 in integer division) and closes
        // at 105 or less.
        if (mOffset > getMenuWidth() / 2) openMenu();
        else closeMenu();
    }

    public void openMenu() {
        swipeTo(getMenuWidth());
    }

    public void closeMenu() {
        swipeTo(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        LayoutParams lp = mContentView.getLayoutParams();
        // A fixed height in the content's layout params is used exactly; otherwise the content
        // chooses its own height.
        int heightSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // The content always gets the full row width.
        mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        int height = mContentView.getMeasuredHeight();
        // The menu takes its buttons' total width at the content's height.
        mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l, height = b - t;
        mContentView.layout(0, 0, width, height);
        // E.g. a 1080 px row with a 210 px menu: stick-to-item places it at 1080, hidden until
        // moved; otherwise at 870, behind the content.
        int menuLeft = mStickToItem ? width : width - mMenuView.getMeasuredWidth();
        mMenuView.layout(menuLeft, 0, menuLeft + mMenuView.getMeasuredWidth(), height);
    }
}
