/*
 * Shows performance data in four time-range tabs in a ViewPager, with MgrViewPagerIndicator bound
 * to it for the tab strip. Each page is an ItemUserPerformanceFragment that receives its index in
 * a POSITION argument, and that index matches its title in TITLE.
 */
package com.welronia.guestmgr.module.user;

import android.content.Context;
import android.content.Intent;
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

/**
 * 我的业绩主页面，tab按照时间分开展示。
 */
public class UserPerformanceActivity extends BaseTitleBarActivity {
    /**
     * The order of these titles sets both the tab count and the POSITION value each page receives,
     * 0 to 3.
     */
    private static final String[] TITLE = {"今日", "本周", "本月", "全部"};

    private ViewPager mViewPager;

    private MgrViewPagerIndicator mIndicator; // ViewPagerIndicator 指示器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_performance);
        StatusBarUtil.applyBaseColor(this);
        setTitleBar("返回", getResources()
                        .getString(R.string.string_left_radio_02),
                null, getResources().getDrawable(
                        R.drawable.selector_user_setting_changepass), null);
        initView();
    }

    public static void startAction(Context pContext) {
        Intent intent = new Intent(pContext, UserPerformanceActivity.class);
        pContext.startActivity(intent);
    }

    private void initView() {
        mViewPager = (ViewPager) $(R.id.user_performance_viewpager);
        mIndicator = (MgrViewPagerIndicator) $(R.id.user_performance_ll);
        // A limit equal to the tab count keeps every page alive once it has been created.
        mViewPager.setOffscreenPageLimit(TITLE.length);
        mViewPager.setAdapter(new TabPagePerformanceAdapter(getSupportFragmentManager()));
        mIndicator.setViewPager(mViewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_titlebar_base_2_left:
                // The left title button closes the screen; other clicks are ignored.
                finish();
                break;

            default:
                break;
        }
    }

    private class TabPagePerformanceAdapter extends FragmentPagerAdapter {

        public TabPagePerformanceAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it has no fragment stored for the
            // position, so each tab gets a fresh fragment carrying its own index.
            Fragment fragment = new ItemUserPerformanceFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("POSITION", position);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside TITLE; with getCount at 4, positions 0 to 3 map
            // straight through.
            return TITLE[position % TITLE.length];
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }
    }
}
