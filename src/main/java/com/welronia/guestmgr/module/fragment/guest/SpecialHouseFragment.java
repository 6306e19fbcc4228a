/*
 * Shows a four-tab pager of guest-list child fragments for house style 2, with tab titles picked
 * in onCreate by whether the cached user permission reports the new version. onCreate builds the
 * adapter, which reuses child fragments already attached under the pager's tag format or creates
 * new ones, and onViewCreated then wires the pager, indicator and page listener. Page selection
 * records the current child, and refreshData and refreshFragmentData forward to it. In the old
 * version a banner shows how many guests wait to be accepted, loaded over HTTP, and tapping it
 * opens that waiting list.
 */
package com.welronia.guestmgr.module.fragment.guest;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseAttachFragment;
import com.welronia.guestmgr.base.BaseFragment;
import com.welronia.guestmgr.base.BaseViewPagerFragment;
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.config.UserPermissionCache;
import com.welronia.guestmgr.entity.WaitAcceptGuest;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.module.guest.IteamGuestFragment;
import com.welronia.guestmgr.module.guest.WaitAcceptGuestListActivity;
import com.welronia.guestmgr.widget.MgrViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SpecialHouseFragment extends BaseAttachFragment {

    private static final String TAG = "SpecialHouseFragment";
    private ImageView mQuickBtn;
    private TabPageIndicatorAdapter mAdapter;
    /**
     * Static, so it is shared by every instance and reassigned in each onCreate; the adapter
     * constructor and getPageTitle both read it.
     */
    private static String[] TITLE;
    /**
     * Seeded with tab 0's fragment by the adapter constructor and replaced on each page selection;
     * the refresh methods forward to it.
     */
    private Fragment mCurrentFrag;
    private TextView mNoAdmitNum;
    /**
     * Captured once in onCreate; initData reads the permission cache directly instead of this
     * field.
     */
    private boolean isNewVersionApk;
    private FragmentManager mClideFragmentManager;
    private RelativeLayout mLayout;
    private ViewPager mViewPager;
    /**
     * Last selected page index, written by onPageSelected and read by onPageScrolled.
     */
    private int viewPagerPosition = 0;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TITLE must be assigned before the adapter is built below, because its constructor loops
        // over TITLE.length.
        isNewVersionApk=UserPermissionCache.instance().isNewVersion();
        if(isNewVersionApk){
            TITLE=new String[]{"未带看","已带看","已付定金","已成交"};
        }else{
            TITLE=new String[]{"待看房","已看房","已交定金","已成交"};
        }
        // Child fragments live in the child manager, so their tags can be found again when this
        // fragment is recreated.
        mClideFragmentManager = this.getChildFragmentManager();
        mAdapter = new TabPageIndicatorAdapter(mClideFragmentManager, R.id.fragment_guest_viewpager);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guest_and_team, container, false);
    }

    private ViewPager.OnPageChangeListener mChangeListener =
            new ViewPager.SimpleOnPageChangeListener() {

                @Override
                public void onPageScrolled(int i, float v, int i1) {
                    // The banner shows only in the old version on page 0. Swiping from page 0 to 1
                    // keeps it visible until onPageSelected(1) sets viewPagerPosition to 1 and the
                    // next scroll callback hides it.
                    if (isNewVersionApk) {
                        mLayout.setVisibility(View.GONE);
                    } else {
                        if (viewPagerPosition == 0) {
                            mLayout.setVisibility(View.VISIBLE);
                        } else {
                            mLayout.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    // If position is outside the list, mCurrentFrag keeps the previously selected
                    // fragment.
                    if (null != mAdapter && null != mAdapter.fragments && position < mAdapter.fragments.size()) {
                        mCurrentFrag = mAdapter.fragments.get(position);
                    }
                    viewPagerPosition = position;
                    // Only BaseViewPagerFragment children get the clear-search event and a reload;
                    // the event's value 2 matches this fragment's house style.
                    if (mCurrentFrag != null && mCurrentFrag instanceof BaseViewPagerFragment) {
                        EventBus.getDefault().post(new AppEvent<Integer>(AppEvent.Type.CLEAR_SEARCH_TEXT, 2));
                        ((BaseViewPagerFragment) mCurrentFrag).refreshData();
                    }
                }
            };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mNoAdmitNum = (TextView) view.findViewById(R.id.no_admit_num);
        mLayout = (RelativeLayout) view.findViewById(R.id.no_admit_guest);
        mLayout.setOnClickListener(this);
        mQuickBtn = (ImageView) view.findViewById(R.id.layout_content_quick_report_btn);
        MgrViewPagerIndicator mIndicator = (MgrViewPagerIndicator) view.findViewById(R.id.fragemnt_guest_indicator);
        mViewPager = (ViewPager) view.findViewById(R.id.fragment_guest_viewpager);
        // The limit equals the tab count of 4, so pages stay alive once created instead of being
        // destroyed when the user switches tabs.
        mViewPager.setOffscreenPageLimit(TITLE.length);
        mViewPager.setAdapter(mAdapter);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setInDicatorW(0.85f);
        mViewPager.setCurrentItem(0);
        // Page events reach mChangeListener through the indicator, not through a listener
        // registered on the pager.
        mIndicator.setOnPageChangeListener(mChangeListener);
    }

    /**
     * Works only after onViewCreated has assigned mViewPager.
     */
    public void setCurrentItem(int position) {
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void goFirstItem() {
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.no_admit_guest) {
            Intent intent = new Intent(getActivity(), WaitAcceptGuestListActivity.class);
            // The value 2 matches the house style given to the child fragments and to the count
            // request.
            intent.putExtra("CUSTOMER_HOUSE_STYLE", 2);
            startActivity(intent);
        }
    }

    @Override
    protected void refreshData() {
        initData();
        if (mCurrentFrag instanceof IteamGuestFragment) {
            ((IteamGuestFragment) mCurrentFrag).refreshData();
        }
    }

    @Override
    public void refreshFragmentData(String... paras) {
        // The current child is cast to BaseFragment, so any other type throws ClassCastException.
        if (null != mCurrentFrag) {
            ((BaseFragment) mCurrentFrag).refreshFragmentData(paras);
        }
    }

    @Override
    protected void firstLoadData() {
        initData();
    }

    private void initData() {
        // Only the old version fetches the count, which matches the banner being shown only in
        // that version.
        if (!UserPermissionCache.instance().isNewVersion()) {
            HttpAction.instance().doWaitCustomerList(getActivity(), null, 2, null, new HttpCallback<WaitAcceptGuest>() {
                @Override
                public void onSuccess(WaitAcceptGuest data) {
                    if (data.dtoList != null) {
                        int count = data.dtoList.size();
                        // Counts above 9 show "9+": 12 entries give "9+" and 3 give "3". A null
                        // list shows "-", and an error clears the text.
                        mNoAdmitNum.setText(count > 9 ? "9+" : "" + count);
                    } else {
                        mNoAdmitNum.setText("-");
                    }
                }

                @Override
                public void onError(String code, String msg) {
                    mNoAdmitNum.setText("");
                }
            });
        }
    }

    private class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        /**
         * Indexed by tab position, and filled once in the constructor.
         */
        private List<Fragment> fragments = new ArrayList<>();

        // Same tag format FragmentPagerAdapter uses, so already attached fragments are reused
        private String makeFragmentName(int viewId, long id) {
            return "android:switcher:" + viewId + ":" + id;
        }

        public TabPageIndicatorAdapter(FragmentManager fm, int containerId) {
            super(fm);
            fragments.clear();
            for (int i = 0; i < TITLE.length; i++) {
                // A fragment found by tag is reused as it is, so setHouseStyle is called only on
                // newly created fragments.
                Fragment item = fm.findFragmentByTag(makeFragmentName(containerId, i));
                if (item == null) {
                    if (isNewVersionApk) {
                        item = ItemGuestFragmentNew.newInstance(i, TITLE[i]);
                        ((ItemGuestFragmentNew) item).setHouseStyle(2);
                    } else {
                        item = IteamGuestFragment.newInstance(i, TITLE[i]);
                        ((IteamGuestFragment) item).setHouseStyle(2);
                    }
                }
                // Seeding the current fragment here lets refresh calls work before the user
                // selects any page.
                if (i == 0) {
                    mCurrentFrag = item;
                }
                fragments.add(i, item);
            }
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index within the four titles.
            return TITLE[position % TITLE.length];
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }
    }

}
