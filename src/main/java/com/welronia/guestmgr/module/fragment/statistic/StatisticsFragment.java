/*
 * Shows a statistics screen whose tabs come from the permission cache. In onCreate it reads the
 * second-level menu items under one menu id. In onViewCreated it builds a map from three fixed
 * item ids to page fragments, hands the map and the menu to an inner pager adapter, and styles the
 * tab indicator. The adapter orders pages by the menu list and keeps the map and the two fragment
 * fields pointing at the instances actually attached. When a department or company page is
 * selected, that page's data is refreshed, and other code can show or hide the indicator through
 * two public methods.
 */
package com.welronia.guestmgr.module.fragment.statistic;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.config.AppConstant;
import com.welronia.guestmgr.config.UserPermissionCache;
import com.welronia.guestmgr.module.data.CompanyDataFragment;
import com.welronia.guestmgr.module.data.DepartmentDataFragment;
import com.welronia.guestmgr.module.data.ZCPerformanceFragment;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.widget.CustomViewPage;
import com.welronia.guestmgr.widget.MgrViewPagerIndicator;

import java.util.HashMap;
import java.util.List;

public class StatisticsFragment extends Fragment {
    /**
     * Menu id whose second-level items decide which tabs appear and in what order.
     */
    private static final int ID = AppConstant.MENU_ID[3];

    /**
     * Keys matched against menu item ids: 1012 maps to the department page, 1013 to the company
     * page and 1014 to the performance page. A menu item with any other id has no entry in the
     * map.
     */
    private static final int[] IDS = {1012, 1013, 1014};

    private MgrViewPagerIndicator mIndicator;
    private CustomViewPage mViewPager;
    private DataTabPagerAdapter mTabPagerAdapter;
    private CompanyDataFragment companyDataFragment;
    private DepartmentDataFragment departmentDataFragment;

    /**
     * Stays null when the cache returns null; onViewCreated then sets up no pager, indicator or
     * pages.
     */
    @Nullable
    private List<UserPermissionCache.Item> mMenu;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMenu = UserPermissionCache.instance().getTwoLevelMenusMenuData(ID);
    }

    /**
     * 显示适配器顶部的指示器
     */
    public void showPagerIndicator() {
        ((View) mIndicator.getParent()).setVisibility(View.VISIBLE);
        // Hiding sets this pager flag to true and showing sets it back to false, so the two calls
        // stay paired. Both need onViewCreated to have run with a non-null menu, because
        // mIndicator and mViewPager are assigned only there.
        mViewPager.setInterceptTouchEvent(false);

    }

    /**
     * 隐藏适配器顶部的指示器
     */
    public void hidePagerIndicator() {
        ((View) mIndicator.getParent()).setVisibility(View.GONE);
        mViewPager.setInterceptTouchEvent(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_statistics, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View statusbar = view.findViewById(R.id.status_bar_fix);
        // The spacer view is given the status bar's height so the content starts below it.
        statusbar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(getActivity())));
        if (mMenu != null) {

            // Built anew on each onViewCreated; the adapter keeps this same map object and writes
            // into it.
            HashMap<Integer, Fragment> fragments = new HashMap<>();
            companyDataFragment = new CompanyDataFragment();
            departmentDataFragment = new DepartmentDataFragment();
            fragments.put(IDS[0], departmentDataFragment);
            fragments.put(IDS[1], companyDataFragment);
            fragments.put(IDS[2], new ZCPerformanceFragment());

            // The child fragment manager makes the pages children of this fragment.
            // FragmentPagerAdapter first looks up an already added fragment by its tag and calls
            // getItem only if none is found, which is why instantiateItem below updates the map.
            mTabPagerAdapter = new DataTabPagerAdapter(getChildFragmentManager(),
                    fragments, mMenu);

            mIndicator = (MgrViewPagerIndicator) view.findViewById(R.id.statistics_tab);

            mViewPager = (CustomViewPage) view.findViewById(R.id.statistics_viewpager);

            mIndicator.setIndicatorTextSize(14);
            mIndicator.setIndicatorTextChosenSize(17);
            // 指示器颜色
            mIndicator.setIndicatorColor(Color.WHITE);
            // 文字颜色
            mIndicator.setIndicatorTextColor(Color.WHITE);
            mIndicator.setIndicatorTextChosenColor(Color.WHITE);

            // With a single tab, these override the white indicator colour and the chosen size 17
            // set just above; moving them earlier would let those defaults win.
            if (mMenu.size() == 1) {
                mIndicator.setIndicatorColor(Color.parseColor("#FF946E"));
                mIndicator.setIndicatorTextChosenSize(20);
            }

            mViewPager.setAdapter(mTabPagerAdapter);
            mIndicator.setViewPager(mViewPager);
            // A limit equal to the tab count keeps every page alive once created, since each side
            // of the current page needs at most count minus one.
            mViewPager.setOffscreenPageLimit(mMenu.size());
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                    // The page's fragment is looked up by its menu id, as the adapter does.
                    Fragment page = mTabPagerAdapter.getItem(position);
                    // Identity check against the fields; it matches because instantiateItem
                    // reassigns them to the attached instances. The performance page gets no
                    // refresh.
                    if (page == departmentDataFragment) {
                        departmentDataFragment.refreshFragData();
                    } else if (page == companyDataFragment) {
                        companyDataFragment.refreshFragData();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * Pages follow the order of the menu list; the map only turns a menu item id into its
     * fragment.
     */
    public class DataTabPagerAdapter extends FragmentPagerAdapter {
        private HashMap<Integer, Fragment> fragments;
        private List<UserPermissionCache.Item> mMenu;

        public DataTabPagerAdapter(FragmentManager fm, HashMap<Integer, Fragment> fragmentMap,
                                   List<UserPermissionCache.Item> menu) {
            super(fm);
            this.fragments = fragmentMap;
            this.mMenu = menu;
        }

        @Override
        public Fragment getItem(int position) {
            // The position is always below getCount, so the modulo leaves it unchanged: with two
            // items, position 1 gives 1 % 2 = 1.
            return this.fragments.get(mMenu.get(position % mMenu.size()).id);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The super call may return a fragment restored by the fragment manager instead of one
            // from getItem. Storing it in the map and in the outer fields keeps later getItem
            // calls and onPageSelected working on the live instance.
            Fragment page = (Fragment) super.instantiateItem(container, position);
            fragments.put(mMenu.get(position % mMenu.size()).id, page);
            if (page instanceof DepartmentDataFragment) {
                departmentDataFragment = (DepartmentDataFragment) page;
            } else if (page instanceof CompanyDataFragment) {
                companyDataFragment = (CompanyDataFragment) page;
            }
            return page;
        }

        @Override
        public int getCount() {

            return mMenu.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Tab title is the menu item's name, indexed the same way as getItem.
            return mMenu.get(position % mMenu.size()).name;
        }
    }


}
