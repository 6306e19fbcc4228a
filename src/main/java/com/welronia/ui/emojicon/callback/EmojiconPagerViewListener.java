/*
 * Declares the callbacks a paging emoji view sends its host: page counts once it is set up and
 * whenever they change, moves between groups and between pages of one group, and taps on the
 * delete key or on an emoji. Only the contract is defined here.
 */
package com.welronia.ui.emojicon.callback;

import com.welronia.ui.emojicon.Emojicon;

/**
 * Events of EmojiconPagerView. "Group" is one emoji group (one tab), "page" one grid page of it.
 */
public interface EmojiconPagerViewListener {
    /**
     * @param groupMaxPageSize   page count of the largest group
     * @param firstGroupPageSize page count of the first group
     */
    void onPagerViewInited(int groupMaxPageSize, int firstGroupPageSize);

    /** The pager moved into another group. */
    void onGroupPositionChanged(int groupPosition, int pagerSizeOfGroup);

    /** The pager moved between two pages of the same group. */
    void onGroupInnerPagePostionChanged(int oldPosition, int newPosition);

    /** The page inside the (new) group that is now shown. */
    void onGroupPagePostionChangedTo(int position);

    void onGroupMaxPageSizeChanged(int maxCount);

    void onDeleteImageClicked();

    void onExpressionClicked(Emojicon emojicon);
}
