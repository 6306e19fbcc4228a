/*
 * Hosts a two-page swipeable screen of customers close to expiry, with one page for each entry in
 * TITLE. initView builds one GuestGonnaExpireFragment per title and passes it its index. An inner
 * FragmentPagerAdapter serves those fragments and titles to the ViewPager, and the indicator then
 * follows the pager. The index each fragment receives decides what that page loads, and the title
 * bar's left button closes the screen.
 */
package com.welronia.guestmgr.module.guest;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.widget.MgrViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 即将过期-容器
 */

public class GuestGonnaExpireActivity extends BaseTitleBarActivity implements ViewPager.OnPageChangeListener {

    /**
     * Its length sets the number of fragments, the page count and the offscreen limit; the index
     * of each title is the index passed to its fragment.
     */
    private static final String[] TITLE = new String[]{"到访即将过期", "成交即将过期"};
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Updated by onPageSelected with the index of the page now shown; it starts at 0 to match
     * setCurrentItem(0).
     */
    private int viewPagerPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_gonna_expire);
        StatusBarUtil.applyBaseColor(this);

        // initView runs after setContentView so the indicator and pager can be found in the
        // inflated layout.
        initView();
        setTitleBar("返回", "待接收客户", null, getResources().getDrawable(R.drawable.common_btn_back_nor), null);
    }

    private void initView() {
        MgrViewPagerIndicator mIndicator = (MgrViewPagerIndicator) $(R.id.activity_guest_gonna_expire_indicator);
        ViewPager mViewPager = (ViewPager) $(R.id.activity_guest_gonna_expire_viewpager);
        for (int i = 0; i < TITLE.length; i++) {
            // Fragment i gets index i, so fragments.get(position) in the adapter lines up with
            // TITLE[position].
            fragments.add(GuestGonnaExpireFragment.newInstanse(i));
        }

        // With a limit of 2 and only two pages, the pager keeps both fragments alive instead of
        // destroying the unseen one.
        mViewPager.setOffscreenPageLimit(TITLE.length);
        mViewPager.setAdapter(new TabPageIndicatorAdapter(getSupportFragmentManager()));

        mViewPager.setOnPageChangeListener(this);
        // The adapter is set before the indicator binds, so the indicator can read the page count
        // and titles.
        mIndicator.setViewPager(mViewPager);
        mIndicator.setInDicatorW(0.85f);
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_titlebar_base_2_left://返回
                finish();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

        viewPagerPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Serves the fragments built in initView rather than creating new ones in getItem.
     */
    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // The modulo keeps the index in range; with two titles, position 3 would give 3 % 2 =
            // 1.
            return TITLE[position % TITLE.length];
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }
    }
}
