/*
 * Builds an emoji picker from an inflated layout that holds a pager, a page indicator and a
 * scrolling tab bar, and keeps the three in step. A tab click moves the pager to that group. The
 * pager reports page and group changes back through one listener, which updates the indicator and
 * the selected tab. Emoji and delete clicks from the pager are passed on to an optional menu
 * listener. Groups are added to or removed from emojiconGroupList, the pager and the tab bar
 * together, so a group has the same index in all three.
 */
package com.welronia.ui.emojicon;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.welronia.ui.R;
import com.welronia.ui.emojicon.Entry.EmojiconGroupEntity;
import com.welronia.ui.emojicon.callback.EmojiconPagerViewListener;
import com.welronia.ui.emojicon.data.DefaultEmojiconDatas;
import com.welronia.ui.menu.callback.ChatEmojiconMenuListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EmojSpanView extends LinearLayout {
    private List<EmojiconGroupEntity> emojiconGroupList = new ArrayList<>();
    private EmojiconPagerView mPagerView;
    private EmojiconIndicatorView mIndicatorView;
    private EmojiconScrollTabBar mTabBar;
    private int emojiconColumns;
    private int bigEmojiconColumns;
    private ChatEmojiconMenuListener mEmojiconMenuListener;

    /**
     * Both shorter constructors chain here, so init runs once however the view is created; field
     * initializers, including the pager listener, have already run by the time init is called.
     */
    public EmojSpanView(Context context, @Nullable AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public EmojSpanView(Context context) {
        this(context, null);
    }

    public EmojSpanView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflates into this view itself, so the pager, indicator and tab bar become its children
        // and the findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.emojicon, this);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EmojiconMenu);
        int _defaultColumns = 7;
        // Seven columns unless the layout attribute gives another count.
        emojiconColumns = ta.getInt(R.styleable.EmojiconMenu_emojiconColumns, _defaultColumns);

        int _defaultBigColumns = 4;
        // Read from the bigEmojiconRows attribute, with four as the default.
        bigEmojiconColumns = ta.getInt(R.styleable.EmojiconMenu_bigEmojiconRows, _defaultBigColumns);

        // Recycled only after both values are read, because the TypedArray must not be used once
        // recycled.
        ta.recycle();

        mPagerView = (EmojiconPagerView) findViewById(R.id.pager_view);
        mIndicatorView = (EmojiconIndicatorView) findViewById(R.id.indicator_view);
        mTabBar = (EmojiconScrollTabBar) findViewById(R.id.tab_bar);
        initData();
    }

    /**
     * Installs one default group built from DefaultEmojiconDatas with its tab icon, then
     * initialises the pager with the two column counts read in init.
     */
    public void initData() {
        List<EmojiconGroupEntity> emojiconGroupData = new ArrayList<>();
        emojiconGroupData.add(new EmojiconGroupEntity(R.drawable.ee_1, Arrays.asList(DefaultEmojiconDatas.getData())));
        if (emojiconGroupData.size() == 0) {
            return;
        }

        for (EmojiconGroupEntity emojiconGroupEntities : emojiconGroupData) {
            emojiconGroupList.add(emojiconGroupEntities);
            mTabBar.addTab(emojiconGroupEntities.getIcon());
        }

        // The listener is registered before init is called, so any callback the pager raises
        // during init already reaches the indicator and tab bar.
        mPagerView.setPagerViewListener(mEmojiconPagerViewListener);
        mPagerView.init(emojiconGroupList, emojiconColumns, bigEmojiconColumns);
        // A tab position can be passed straight to the pager because tabs are added in the same
        // order as groups.
        mTabBar.setTabBarItemClickListener(new EmojiconScrollTabBar.ScrollTabBarItemClickListener() {
            @Override
            public void onItemClick(int position) {
                mPagerView.setGroupPostion(position);
            }
        });
    }

    /**
     * Example: after the pager initialises, the indicator is sized to groupMaxPageSize, shows
     * firstGroupPageSize dots, and tab 0 is selected.
     */
    private EmojiconPagerViewListener mEmojiconPagerViewListener = new EmojiconPagerViewListener() {

        @Override
        public void onPagerViewInited(int groupMaxPageSize,
                                      int firstGroupPageSize) {
            mIndicatorView.init(groupMaxPageSize);
            mIndicatorView.updateIndicator(firstGroupPageSize);
            mTabBar.selectedTo(0);
        }

        // On a group change the indicator is resized to that group's page count and the tab bar
        // follows to the same group index.
        @Override
        public void onGroupPositionChanged(int groupPosition,
                                           int pagerSizeOfGroup) {
            mIndicatorView.updateIndicator(pagerSizeOfGroup);
            mTabBar.selectedTo(groupPosition);
        }

        @Override
        public void onGroupInnerPagePostionChanged(int oldPosition,
                                                   int newPosition) {
            mIndicatorView.selectTo(oldPosition, newPosition);
        }

        @Override
        public void onGroupPagePostionChangedTo(int position) {
            mIndicatorView.selectTo(position);
        }

        @Override
        public void onGroupMaxPageSizeChanged(int maxCount) {
            mIndicatorView.updateIndicator(maxCount);

        }

        // Clicks are dropped while no menu listener is set.
        @Override
        public void onDeleteImageClicked() {
            if (mEmojiconMenuListener != null) {
                mEmojiconMenuListener.onDeleteImageClicked();
            }
        }

        @Override
        public void onExpressionClicked(Emojicon emojicon) {
            if (mEmojiconMenuListener != null) {
                mEmojiconMenuListener.onExpressionClicked(emojicon);
            }
        }
    };

    /**
     * 添加表情组
     *
     * @param groupEntity
     */
    public void addEmojiconGroup(EmojiconGroupEntity groupEntity) {
        // Appends to the list, the pager and the tab bar in the same order, so the new group gets
        // the same last index in all three.
        emojiconGroupList.add(groupEntity);
        mPagerView.addEmojiconGroup(groupEntity, true);
        mTabBar.addTab(groupEntity.getIcon());
    }

    /**
     * 添加多个表情组
     *
     * @param groupEntitieList
     */
    public void addEmojiconGroup(List<EmojiconGroupEntity> groupEntitieList) {
        // The pager's second argument is true only for the last group, so for three groups it gets
        // false, false, true, while the single-group overload always passes true.
        for (int i = 0; i < groupEntitieList.size(); i++) {
            EmojiconGroupEntity groupEntity = groupEntitieList.get(i);
            emojiconGroupList.add(groupEntity);
            mPagerView.addEmojiconGroup(groupEntity, i == groupEntitieList.size() - 1);
            mTabBar.addTab(groupEntity.getIcon());
        }
    }

    /**
     * 移除表情组
     *
     * @param position
     */
    public void removeEmojiconGroup(int position) {
        // The same position is removed from all three so later indices shift together; a position
        // outside the list makes ArrayList.remove throw before the pager or the tab bar change.
        emojiconGroupList.remove(position);
        mPagerView.removeEmojiconGroup(position);
        mTabBar.removeTab(position);
    }

    /**
     * 设置顶部按钮是否显示
     *
     * @param visible
     */
    public void setTabBarVisibility(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden tab bar takes no layout space.
        if (!visible) {
            mTabBar.setVisibility(GONE);
        } else {
            mTabBar.setVisibility(VISIBLE);
        }
    }

    /**
     * Null is allowed, since both forwarding callbacks check for it.
     */
    public void setEmojiconMenuListener(ChatEmojiconMenuListener listener) {
        mEmojiconMenuListener = listener;
    }
}
