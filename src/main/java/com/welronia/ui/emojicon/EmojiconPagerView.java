/*
 * Lays out every emoji group as a run of grid pages in one ViewPager, with the groups in list
 * order. mGroupPageSizes holds each group's page count, and pageCountBefore and groupOfPage turn
 * group and page indexes into each other by summing those counts. onPageChanged uses them to tell
 * the listener whether a swipe stayed in a group or moved to another. init must run before the
 * other calls, since it builds the pages and sets the adapter. After that, addEmojiconGroup and
 * removeEmojiconGroup keep the page list and size list in step.
 */
package com.welronia.ui.emojicon;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.welronia.ui.R;
import com.welronia.ui.emojicon.Entry.EmojiconGroupEntity;
import com.welronia.ui.emojicon.callback.EmojiconPagerViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * All emoji groups laid out as grid pages, one group after the other. A normal page holds
 * columns x 3 cells, the last one the delete key; a big-expression page holds bigColumns x 2.
 */
public class EmojiconPagerView extends ViewPager {
    private static final int EMOJICON_ROWS = 3;
    private static final int BIG_EMOJICON_ROWS = 2;

    private List<EmojiconGroupEntity> mGroupEntities;
    /** Page count of each group, index-aligned with the groups. */
    private final List<Integer> mGroupPageSizes = new ArrayList<>();
    /**
     * All pages in display order; the adapter adds these same views to the pager and does not
     * create new ones.
     */
    private final List<View> mPageViews = new ArrayList<>();
    private PagerAdapter mPagerAdapter;
    private int mEmojiconColumns;
    private int mBigEmojiconColumns;
    /**
     * The largest page count of any group, used by the listener to size the indicator.
     */
    private int mMaxPageCount;
    /**
     * The last selected page, needed to tell a move inside a group from a move to another group.
     */
    private int mPreviousPagerPosition;
    private EmojiconPagerViewListener mPagerViewListener;

    public EmojiconPagerView(Context context) {
        this(context, null);
    }

    public EmojiconPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }
        });
    }

    public void setPagerViewListener(EmojiconPagerViewListener listener) {
        mPagerViewListener = listener;
    }

    /**
     * @param emojiconGroupList the groups; the list is shared with the caller, which adds and
     *                          removes groups in it before calling addEmojiconGroup /
     *                          removeEmojiconGroup
     */
    public void init(List<EmojiconGroupEntity> emojiconGroupList, int emojiconColumns, int bigEmojiconColumns) {
        mGroupEntities = emojiconGroupList;
        mEmojiconColumns = emojiconColumns;
        mBigEmojiconColumns = bigEmojiconColumns;
        // Everything is rebuilt, so calling init again replaces the previous pages.
        mPageViews.clear();
        mGroupPageSizes.clear();
        mMaxPageCount = 0;
        for (EmojiconGroupEntity groupEntity : mGroupEntities) {
            List<View> pages = createGroupPages(groupEntity);
            mGroupPageSizes.add(pages.size());
            mMaxPageCount = Math.max(mMaxPageCount, pages.size());
            mPageViews.addAll(pages);
        }
        mPagerAdapter = new ViewsPagerAdapter();
        setAdapter(mPagerAdapter);
        mPreviousPagerPosition = 0;
        if (mPagerViewListener != null) {
            // An empty group list reports 0 pages for the first group.
            mPagerViewListener.onPagerViewInited(mMaxPageCount, mGroupPageSizes.isEmpty() ? 0 : mGroupPageSizes.get(0));
        }
    }

    /**
     * Shows the first page of the group.
     */
    public void setGroupPostion(int position) {
        // Out-of-range groups, or a call before init, are ignored.
        if (mPagerAdapter == null || position < 0 || position >= mGroupPageSizes.size()) {
            return;
        }
        setCurrentItem(pageCountBefore(position), false);
    }

    /**
     * Adds the group's pages after the last group. When notifyDataChange is false, the pager
     * learns of them only at the next notifyDataSetChanged; init must have run first.
     */
    public void addEmojiconGroup(EmojiconGroupEntity groupEntity, boolean notifyDataChange) {
        List<View> pages = createGroupPages(groupEntity);
        mGroupPageSizes.add(pages.size());
        mPageViews.addAll(pages);
        if (pages.size() > mMaxPageCount) {
            mMaxPageCount = pages.size();
            if (mPagerViewListener != null) {
                mPagerViewListener.onGroupMaxPageSizeChanged(mMaxPageCount);
            }
        }
        if (notifyDataChange) {
            mPagerAdapter.notifyDataSetChanged();
        }
    }

    public void removeEmojiconGroup(int position) {
        int start = pageCountBefore(position);
        int size = mGroupPageSizes.remove(position);
        // The group's pages are contiguous, starting at the total of the groups before it, so
        // clearing that sub-list removes exactly them.
        mPageViews.subList(start, start + size).clear();
        mPagerAdapter.notifyDataSetChanged();
    }

    /**
     * First page index of a group: with page counts [3, 2, 4], group 2 starts at page 5.
     */
    private int pageCountBefore(int groupPosition) {
        int count = 0;
        for (int i = 0; i < groupPosition; i++) {
            count += mGroupPageSizes.get(i);
        }
        return count;
    }

    private void onPageChanged(int position) {
        if (mPagerViewListener == null) {
            mPreviousPagerPosition = position;
            return;
        }
        int oldGroup = groupOfPage(mPreviousPagerPosition);
        int newGroup = groupOfPage(position);
        if (newGroup < 0) {
            mPreviousPagerPosition = position;
            return;
        }
        // Index of the page inside its group: page 4 with counts [3, 2] is group 1, inner page 4 -
        // 3 = 1.
        int innerPosition = position - pageCountBefore(newGroup);
        // Entering another group reports the group and its page count first, then the page reached
        // in it; inside a group both inner positions are reported.
        if (oldGroup != newGroup) {
            mPagerViewListener.onGroupPositionChanged(newGroup, mGroupPageSizes.get(newGroup));
            mPagerViewListener.onGroupPagePostionChangedTo(innerPosition);
        } else {
            int oldInnerPosition = mPreviousPagerPosition - pageCountBefore(oldGroup);
            mPagerViewListener.onGroupInnerPagePostionChanged(oldInnerPosition, innerPosition);
        }
        mPreviousPagerPosition = position;
    }

    /**
     * Adds the counts until the page falls inside one: with [3, 2], pages 0..2 give 0, pages 3..4
     * give 1, and 5 or more give -1.
     */
    private int groupOfPage(int pagePosition) {
        int end = 0;
        for (int i = 0; i < mGroupPageSizes.size(); i++) {
            end += mGroupPageSizes.get(i);
            if (pagePosition < end) {
                return i;
            }
        }
        return -1;
    }

    private List<View> createGroupPages(EmojiconGroupEntity groupEntity) {
        List<Emojicon> emojicons = groupEntity.getEmojiconList();
        boolean isBig = groupEntity.isBigExpression();
        int columns = isBig ? mBigEmojiconColumns : mEmojiconColumns;
        // a normal page keeps its last cell for the delete key
        int perPage = isBig ? columns * BIG_EMOJICON_ROWS : columns * EMOJICON_ROWS - 1;
        List<View> pages = new ArrayList<>();
        // An empty group makes no pages and so adds a count of 0.
        for (int start = 0; start < emojicons.size(); start += perPage) {
            // A copy, so adding the delete cell leaves the group's own list unchanged.
            List<Emojicon> cells = new ArrayList<>(emojicons.subList(start, Math.min(start + perPage, emojicons.size())));
            if (!isBig) {
                cells.add(null);
            }
            pages.add(createPage(cells, columns, isBig));
        }
        return pages;
    }

    private View createPage(List<Emojicon> cells, int columns, boolean isBig) {
        GridView gridView = (GridView) LayoutInflater.from(getContext()).inflate(R.layout.emoj_expression_gridview, this, false);
        gridView.setNumColumns(columns);
        final EmojiconGridAdapter adapter = new EmojiconGridAdapter(getContext(), cells, isBig);
        gridView.setAdapter(adapter);
        // The listener is read when the tap happens, so a listener set after init still receives
        // clicks.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mPagerViewListener == null) {
                    return;
                }
                Emojicon emojicon = adapter.getItem(position);
                if (emojicon == null) {
                    mPagerViewListener.onDeleteImageClicked();
                } else {
                    mPagerViewListener.onExpressionClicked(emojicon);
                }
            }
        });
        return gridView;
    }

    private class ViewsPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mPageViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Returns the page's current index, or POSITION_NONE for a removed page, so
         * notifyDataSetChanged drops removed pages and moves the rest to their new places.
         */
        @Override
        public int getItemPosition(Object object) {
            int index = mPageViews.indexOf(object);
            return index < 0 ? POSITION_NONE : index;
        }
    }
}
