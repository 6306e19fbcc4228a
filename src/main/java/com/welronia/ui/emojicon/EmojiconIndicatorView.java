/*
 * Draws a horizontal, centred row of page dots with a 4dp margin on each side. Dots are created on
 * demand and never removed; when there are fewer pages, the extra dots are hidden, so switching
 * groups reuses the views. Selection is shown by swapping the dot drawable, either for every dot
 * or for only the old and new positions.
 */
package com.welronia.ui.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welronia.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of dots under the emoji pages: one dot per page of the current group.
 */
public class EmojiconIndicatorView extends LinearLayout {
    /**
     * Grows to the largest count ever asked for; entries after the current count are hidden, not
     * removed.
     */
    private final List<ImageView> mDots = new ArrayList<>();
    private final int mDotMargin;

    public EmojiconIndicatorView(Context context) {
        this(context, null);
    }

    public EmojiconIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mDotMargin = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    public void init(int count) {
        updateIndicator(count);
    }

    /**
     * Shows count dots with the first one selected.
     */
    public void updateIndicator(int count) {
        // Only missing dots are added, so a smaller count creates nothing.
        while (mDots.size() < count) {
            ImageView dot = new ImageView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = mDotMargin;
            params.rightMargin = mDotMargin;
            addView(dot, params);
            mDots.add(dot);
        }
        for (int i = 0; i < mDots.size(); i++) {
            mDots.get(i).setVisibility(i < count ? VISIBLE : GONE);
        }
        // Every group starts at its first page.
        selectTo(0);
    }

    /**
     * Changes only the two named dots, so the caller must pass the dot that is selected now; an
     * index out of range is ignored.
     */
    public void selectTo(int startPosition, int targetPosition) {
        if (startPosition >= 0 && startPosition < mDots.size()) {
            mDots.get(startPosition).setImageResource(R.drawable.emoj_dot_unselected);
        }
        if (targetPosition >= 0 && targetPosition < mDots.size()) {
            mDots.get(targetPosition).setImageResource(R.drawable.emoj_dot_selected);
        }
    }

    public void selectTo(int position) {
        // Resets every dot, so no older selection is left; a position outside the list leaves none
        // selected.
        for (int i = 0; i < mDots.size(); i++) {
            mDots.get(i).setImageResource(i == position ? R.drawable.emoj_dot_selected : R.drawable.emoj_dot_unselected);
        }
    }
}
