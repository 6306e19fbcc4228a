/*
 * Builds a tabbed pager of house pages from a two-level permission menu read from
 * UserPermissionCache, one page per menu item. Items with id IDS[0] (1001) or IDS_NEW[2] (4003)
 * become native NewHouseFragment pages, and every other item becomes a CommonWebViewFragment
 * loaded with a path from getUrl. The id-to-fragment map is shared with the inner adapter, which
 * orders and titles pages by the menu list. onCreate tries to build the pages first, and
 * onViewCreated retries if needed before wiring the indicator and pager. An add button, shown only
 * for some tabs, loads a second page into the current web tab using the tab's menu id plus 1000.
 */
package com.welronia.guestmgr.module.fragment.house;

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
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.hyphenate.chat.EMClient;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseAttachFragment;
import com.welronia.guestmgr.base.BaseFragment;
import com.welronia.guestmgr.config.AppConstant;
import com.welronia.guestmgr.config.PreferUtils;
import com.welronia.guestmgr.config.UserPermissionCache;
import com.welronia.guestmgr.module.project.NewHouseFragment;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.toast.EMUtil;
import com.welronia.guestmgr.widget.CustomViewPage;
import com.welronia.guestmgr.widget.MgrViewPagerIndicator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 房源
 */
public class HouseResourceFragment extends BaseAttachFragment {

    private static final int P = 1000;
    /**
     * With P = 1000 these are 1001, 1002 and 1003, the old-menu ids; IDS_NEW holds the matching
     * new-menu ids.
     */
    public static final int[] IDS = {P+1, P+2, P+3};
    public static final int[] IDS_NEW = {4001, 4002, 4003};
    /**
     * Menu id to page fragment. The adapter is given this same map instance, so what is put here
     * is exactly what getItem returns.
     */
    private Map<Integer, Fragment> mFragments=new HashMap<>();
    private HouseTabPagerAdapter mTabPagerAdapter;

    private ImageButton mAddSecondHouseBtn;
    private CustomViewPage mViewPager;
    private MgrViewPagerIndicator mIndicator;
    /**
     * Menu id of the selected page. It starts at the first menu item's id, is updated by
     * onPageSelected, and onClick adds 1000 to it to pick the add page.
     */
    private int mCurrentFragmentId;
    private List<UserPermissionCache.Item> mMenu;

    /**
     * Builds a path starting with "/" and ending in the stored session id as a query parameter. An
     * id with no case gives an empty string. For example, 1002 gives the SecondHandHouse index
     * page, and 1002 + 1000 = 2002 gives its toEditHouse page.
     */
    private String getUrl(int menuId) {
        String url = "";
        String session = PreferUtils.getSession();
        switch (menuId) {
            case 1002:
                url = "/secondHandHouse/SecondHandHouse/index?sessionId=" + session;
                break;
            case 1003:
                url = "/SpecialRoom/SpecialRoom/list?sessionId=" + session;
                break;
            case 2002:
                url = "/secondHandHouse/secondHandHouse/toEditHouse?sessionId=" + session;
                break;
            case 2003:
                url = "/SpecialRoom/SpecialRoom/list?sessionId=" + session;
                break;

            case 4001:
                url = "/houseSource/second?sessionId=" + session;
                break;
            case 4002:
                url = "/secondHandHouse/SecondHandHouse/index?sessionId=" + session;
                break;
            case 5001:
                url = "/publish/secondHand?sessionId=" + session;
                break;
            case 5002:
                url = "/secondHandHouse/SecondHandHouse/index?sessionId=" + session;
                break;
        }
        return url;
    }

    /**
     * Title shown for pages opened by the add button; only 2002, 5001 and 5002 have one, and any
     * other id gives an empty string.
     */
    private String getTitle(int menuId) {
        String title = "";
        switch (menuId) {
            case 2002:
                title = "新建二手房";
                break;
            case 5001:
                title = "发布出售房源";
                break;
            case 5002:
                title = "发布出租房源";
                break;
        }
        return title;
    }
    @Override
    protected void firstLoadData() {
    }

    @Override
    protected void refreshData() {
        // When the EMClient connection is down, EMUtil.loginOrSignUpHX is called each time this
        // refresh runs.
        if (!EMClient.getInstance().isConnected()) {
            EMUtil.loginOrSignUpHX();
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tries to build pages before the view exists; if the menu is not yet available,
        // mTabPagerAdapter stays null and onViewCreated tries again.
        createFragment();
    }

    private void createFragment() {
        // checkNull loads the menu on the first call; when it is still null, nothing is built.
        if (!checkNull()) {
            for (UserPermissionCache.Item item : mMenu) {
                int menuId = item.id;
                // Only 1001 and 4003 get a native page. Any other id becomes a web page, with an
                // empty URL if getUrl has no case for it. A repeated id overwrites the same map
                // entry.
                if (IDS[0] == menuId) {
                    mFragments.put(IDS[0], new NewHouseFragment().id(IDS[0]));
                } else if (IDS_NEW[2] == menuId) {
                    mFragments.put(IDS_NEW[2], new NewHouseFragment().id(IDS_NEW[2]));
                } else {
                    String url = getUrl(menuId);
                    mFragments.put(menuId, new CommonWebViewFragment().configUrl(url));
                }
            }
            // The cast holds because mFragments is always created as a HashMap.
            mTabPagerAdapter = new HouseTabPagerAdapter(getChildFragmentManager(), (HashMap<Integer, Fragment>) mFragments, mMenu);
        }
    }

    private boolean checkNull() {
        // Picks the first entry of either the new or old top-level menu id table, depending on
        // isNewVersion. The submenu for that entry is fetched only while mMenu is null, so later
        // calls reuse it. Returns true when no menu could be loaded.
        int menuId = UserPermissionCache.instance().isNewVersion()?AppConstant.MENU_NEW_ID[0]:AppConstant.MENU_ID[0];
        if (mMenu == null) {
            mMenu = UserPermissionCache.instance().getTwoLevelMenusMenuData(menuId);
        }
        return mMenu == null;
    }

    /**
     * Shows the indicator's parent container and sets the pager's intercept flag to false and
     * scroll flag to true; hidePagerIndicator does the reverse. Both need onViewCreated to have
     * run with a non-empty menu, since only then are mIndicator and mViewPager assigned.
     */
    public void showPagerIndicator(){
        ((View)mIndicator.getParent()).setVisibility(View.VISIBLE);
        mViewPager.setInterceptTouchEvent(false);
        mViewPager.setScanScroll(true);
    }

    public void hidePagerIndicator(){
        ((View)mIndicator.getParent()).setVisibility(View.GONE);
        mViewPager.setInterceptTouchEvent(true);
        mViewPager.setScanScroll(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_house_resource, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View statusBarFix = view.findViewById(R.id.status_bar_fix);
        // Gives the spacer view the status bar's height so the content below starts under the
        // status bar.
        statusBarFix.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(getActivity())));
        // Run again because onCreate may have found no menu; this retry fills mMenu and builds the
        // fragments and adapter if data is now present.
        if (mTabPagerAdapter == null) {
            createFragment();
        }
        // With no menu items, the method returns before the button, indicator and pager fields are
        // set and before any adapter is attached.
        if (mMenu == null || mMenu.size() < 1) {
            return;
        }
        mCurrentFragmentId = mMenu.get(0).id;
        mAddSecondHouseBtn = (ImageButton) view.findViewById(R.id.house_add_second_house_img);
        mAddSecondHouseBtn.setOnClickListener(this);
        mIndicator = (MgrViewPagerIndicator) view.findViewById(R.id.house_tab);
        mViewPager = (CustomViewPage) view.findViewById(R.id.house_viewpager);
        mIndicator.setIndicatorTextSize(14);
        mIndicator.setIndicatorTextChosenSize(17);
        mIndicator.setIndicatorColor(Color.WHITE);
        mIndicator.setIndicatorTextColor(Color.WHITE);
        mIndicator.setIndicatorTextChosenColor(Color.WHITE);
        // A single tab gets an orange indicator and a larger chosen-text size instead of the white
        // styling used for several tabs.
        if (mMenu.size() == 1) {
            mIndicator.setIndicatorColor(Color.parseColor("#FF946E"));
            mIndicator.setIndicatorTextChosenSize(20);
        }

        int defaultId = mMenu.get(0).id;
        // The first page decides the button's starting visibility; onPageSelected re-evaluates it
        // on every page change.
        if(!isShowAddBtn(defaultId)) mAddSecondHouseBtn.setVisibility(View.INVISIBLE);
        mViewPager.setAdapter(mTabPagerAdapter);
        mIndicator.setViewPager(mViewPager);
        // A limit equal to the menu size keeps every page alive, so web pages are not rebuilt when
        // the user switches tabs.
        mViewPager.setOffscreenPageLimit(mMenu.size());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The position indexes the menu directly, matching the adapter, whose page count
                // is the menu size.
                mCurrentFragmentId = mMenu.get(position).id;
                BaseFragment fragment = (BaseFragment) mFragments.get(mCurrentFragmentId);
                // Native pages reload each time they are selected; web pages keep their state.
                if (fragment instanceof NewHouseFragment){
                    ((NewHouseFragment)fragment).refreshData();
                }
                if(isShowAddBtn(mCurrentFragmentId))mAddSecondHouseBtn.setVisibility(View.VISIBLE);
                else mAddSecondHouseBtn.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * True only for 1002 or 4001, and only when the matching function permission exists. For 4001
     * the id checked is NEW_FUN_PERMISSION_ID[0]; for 1002 getFunIdFromMenuId gives -1, and that
     * is the value checked.
     */
    private boolean isShowAddBtn(int menuId){
        if((menuId == IDS[1] || menuId == IDS_NEW[0]) && UserPermissionCache.instance().isExist(getFunIdFromMenuId(menuId))){
            return true;
        }
        return false;
    }

    /**
     * Only 4001 and 4002 map to a function permission id; every other id gives -1.
     */
    private int getFunIdFromMenuId(int menuId){
        if(menuId == IDS_NEW[0])
            return UserPermissionCache.NEW_FUN_PERMISSION_ID[0];
        else if(menuId == IDS_NEW[1])
            return UserPermissionCache.NEW_FUN_PERMISSION_ID[2];
        return -1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.house_add_second_house_img:
                if(mTabPagerAdapter != null && mTabPagerAdapter.fragments != null){
                    // Loads the add page into the current web tab using the current id plus 1000.
                    // For example, 1002 becomes 2002, the toEditHouse page titled 新建二手房, and 4001
                    // becomes 5001, the publish page. Native tabs are ignored.
                    Fragment fragment = mTabPagerAdapter.fragments.get(mCurrentFragmentId);
                    if(fragment != null && fragment instanceof CommonWebViewFragment){
                        ((CommonWebViewFragment)fragment).loadCommonH5(getUrl(mCurrentFragmentId+1000),getTitle(mCurrentFragmentId+1000));
                    }
                }
                break;
        }
    }

    /**
     * Page order and titles come from the menu list, and fragments are looked up by item id in the
     * shared map. The modulo keeps any position inside the list.
     */
    public class HouseTabPagerAdapter extends FragmentPagerAdapter{

        private HashMap<Integer, Fragment> fragments;
        private List<UserPermissionCache.Item> mMenu;
        public HouseTabPagerAdapter(FragmentManager fm, HashMap<Integer, Fragment> fragments, List<UserPermissionCache.Item> menu) {
            super(fm);
            this.fragments = fragments;
            mMenu = menu;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(mMenu.get(position % mMenu.size()).id);
        }

        @Override
        public int getCount() {
            return mMenu.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mMenu.get(position % mMenu.size()).name;
        }
    }
}
