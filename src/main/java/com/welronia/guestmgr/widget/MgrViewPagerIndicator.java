/*
 * Listens to a ViewPager for page scroll, selection and adapter changes, and to the adapter for
 * data changes. Each adapter or data change rebuilds the equal-width title views and re-reads the
 * current page. Scroll callbacks move the underline through mScrollPosition and mScrollOffset.
 * Selection sets mCurrent, which updateTitles uses to color and size the chosen title. Every pager
 * callback is forwarded to mListener after local handling.
 */
package com.welronia.guestmgr.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welronia.guestmgr.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 页签指示器: one title a page, taken from the pager adapter's getPageTitle, and an underline that
 * follows the page while the pager scrolls. Tapping a title selects its page. Pager events are
 * passed on to the listener set with setOnPageChangeListener.
 */
public class MgrViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private PagerAdapter mAdapter;
    private ViewPager.OnPageChangeListener mListener;
    private final List<TextView> mTitles = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mTextSize = 14;                 //sp
    private int mTextChosenSize = 16;           //sp
    private int mTextColor = 0xFF666666;
    private int mTextChosenColor = 0xFFFF946E;
    private float mIndicatorW = 0.5f;           //下划线占页签宽度的比例
    private int mIndicatorH;

    /**
     * Selected page, used only for title styling.
     */
    private int mCurrent;
    /**
     * The page the underline starts from and how far, from 0 to 1, it has slid toward the next
     * page; together they give the underline's position.
     */
    private int mScrollPosition;
    private float mScrollOffset;

    /**
     * Rebuilds the titles when the adapter reports notifyDataSetChanged, so changes in count and
     * titles show up.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            buildTitles();
        }
    };

    public MgrViewPagerIndicator(Context context) {
        this(context, null);
    }

    public MgrViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        mIndicatorH = DisplayUtils.dp2px(context, 2);
        mPaint.setColor(0xFFFF946E);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        // An adapter set later on the pager is picked up too.
        viewPager.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener() {
            @Override
            public void onAdapterChanged(@NonNull ViewPager pager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
                attachAdapter(newAdapter);
            }
        });
        attachAdapter(viewPager.getAdapter());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    private void attachAdapter(PagerAdapter adapter) {
        // The old adapter's observer is removed first so its later changes no longer rebuild these
        // titles.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        buildTitles();
    }

    private void buildTitles() {
        removeAllViews();
        mTitles.clear();
        // With no adapter, all titles are removed and no underline is drawn, since dispatchDraw
        // stops on an empty list.
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            TextView tv = new TextView(getContext());
            CharSequence title = mAdapter.getPageTitle(i);
            tv.setText(title == null ? "" : title);
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine();
            final int position = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 gives every title the same share, which dispatchDraw
            // assumes when it divides the width by the count.
            addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            mTitles.add(tv);
        }
        // After a rebuild, the underline jumps to the pager's current page with no offset.
        mCurrent = mViewPager == null ? 0 : mViewPager.getCurrentItem();
        mScrollPosition = mCurrent;
        mScrollOffset = 0;
        updateTitles();
    }

    private void updateTitles() {
        for (int i = 0; i < mTitles.size(); i++) {
            boolean chosen = i == mCurrent;
            mTitles.get(i).setTextColor(chosen ? mTextChosenColor : mTextColor);
            mTitles.get(i).setTextSize(TypedValue.COMPLEX_UNIT_SP, chosen ? mTextChosenSize : mTextSize);
        }
        // Styling changes only the title views, so the underline is redrawn explicitly.
        invalidate();
    }

    /**
     * Returns the live list, so changes to it alter what the indicator draws and styles.
     */
    public List<TextView> getmTitles() {
        return mTitles;
    }

    public void setInDicatorW(float ratio) {
        mIndicatorW = ratio;
        invalidate();
    }

    public void setIndicatorTextSize(int sp) {
        mTextSize = sp;
        updateTitles();
    }

    public void setIndicatorTextChosenSize(int sp) {
        mTextChosenSize = sp;
        updateTitles();
    }

    public void setIndicatorColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setIndicatorTextColor(int color) {
        mTextColor = color;
        updateTitles();
    }

    public void setIndicatorTextChosenColor(int color) {
        mTextChosenColor = color;
        updateTitles();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first so the underline sits on top of the titles.
        super.dispatchDraw(canvas);
        if (mTitles.isEmpty()) return;
        float tabW = (float) getWidth() / mTitles.size();
        float lineW = tabW * mIndicatorW;
        // E.g. width 720 with 3 titles gives tabW 240 and lineW 120; at position 0 with offset
        // 0.5, the line's left edge is 0.5 * 240 + 60 = 180.
        float left = (mScrollPosition + mScrollOffset) * tabW + (tabW - lineW) / 2;
        canvas.drawRect(left, getHeight() - mIndicatorH, left + lineW, getHeight(), mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mScrollPosition = position;
        mScrollOffset = positionOffset;
        invalidate();
        if (mListener != null) mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        mCurrent = position;
        // A selection with no scroll in progress would not otherwise move the underline; during a
        // scroll, onPageScrolled keeps moving it.
        if (mScrollOffset == 0) mScrollPosition = position;
        updateTitles();
        if (mListener != null) mListener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) mListener.onPageScrollStateChanged(state);
    }
}
