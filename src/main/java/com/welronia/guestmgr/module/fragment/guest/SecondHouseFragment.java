/*
 * Hosts four tabs of guests sorted by status in a ViewPager, with tab titles and tab fragments
 * chosen by UserPermissionCache.isNewVersion(). onCreate fills the static TITLE array and only
 * then builds the pager adapter, which reads TITLE. onViewCreated binds the pager, the indicator
 * and the page listener, and selecting a tab stores it in mCurrentFrag and refreshes it. In the
 * older version a banner shows the count of guests waiting to be accepted, loaded by initData. In
 * the newer version a button opens RobGuestActivity instead.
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

/**
 * 客源、二手房界面-已带看等
 */
public class SecondHouseFragment extends BaseAttachFragment {
    private static final String TAG = "SecondHouseFragment";
    private RelativeLayout mLayout;
    private TextView mNoAdmitNum;
    private FragmentManager mClideFragmentManager;
    private ImageView mQuickBtn;

    private ViewPager mViewPager;
    /**
     * Index of the last selected tab, written by onPageSelected and read while scrolling.
     */
    private int viewPagerPosition = 0;
    private TabPageIndicatorAdapter mAdapter;
    /**
     * Static, so it is shared by every instance and rewritten by each onCreate; the adapter and
     * the offscreen limit both take their size from it.
     */
    private static String[] TITLE;
    /**
     * Fragment of the selected tab; the adapter constructor sets it to tab 0.
     */
    private Fragment mCurrentFrag;

    private boolean isNewVersionApk = false;    //是否是新版本，true表示新版本

    private ViewPager.OnPageChangeListener mChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The banner follows the last selected tab rather than the scrolled position: in the
            // older version it stays visible only while tab 0 is selected, and in the newer
            // version it is always hidden.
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
            // The bounds check keeps an out-of-range position from replacing mCurrentFrag.
            if (mAdapter != null && mAdapter.fragments != null
                    && position < mAdapter.fragments.size()) {
                mCurrentFrag = mAdapter.fragments.get(position);
            }
            viewPagerPosition = position;
            if (mCurrentFrag != null && mCurrentFrag instanceof BaseViewPagerFragment) {
                // Only BaseViewPagerFragment tabs are refreshed, right after an event asking
                // listeners to clear the search text is posted.
                EventBus.getDefault().post(new AppEvent(AppEvent.Type.CLEAR_SEARCH_TEXT, 1));
                ((BaseViewPagerFragment) mCurrentFrag).refreshData();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isNewVersionApk = UserPermissionCache.instance().isNewVersion();
        if (isNewVersionApk) {
            TITLE = new String[]{"未带看", "已带看", "已付定金", "已成交"};
        } else {
            TITLE = new String[]{"待看房", "已看房", "已交定金", "已成交"};
        }

        // Child manager, so the tab fragments live inside this fragment and can be found again by
        // tag after a restore.
        mClideFragmentManager = getChildFragmentManager();
        mAdapter = new TabPageIndicatorAdapter(mClideFragmentManager, R.id.fragment_guest_viewpager);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guest_and_team, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View mView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(mView, savedInstanceState);
        this.mNoAdmitNum = (TextView) mView.findViewById(R.id.no_admit_num);
        mLayout = (RelativeLayout) mView.findViewById(R.id.no_admit_guest);
        mLayout.setOnClickListener(this);

        //抢客源
        if (isNewVersionApk) {
            // The grab button is only looked up and shown in the newer version; in the older
            // version mQuickBtn stays null.
            mQuickBtn = (ImageView) mView.findViewById(R.id.layout_content_quick_report_btn);
            mQuickBtn.setVisibility(View.VISIBLE);
            mQuickBtn.setOnClickListener(this);
            mQuickBtn.setBackgroundResource(R.drawable.guest_rob_nor);
        }

        MgrViewPagerIndicator mIndicator = (MgrViewPagerIndicator) mView.findViewById(R.id.fragemnt_guest_indicator);

        mViewPager = (ViewPager) mView.findViewById(R.id.fragment_guest_viewpager);
        // A limit equal to the tab count, here 4, keeps every tab alive once created, so switching
        // tabs does not rebuild them.
        mViewPager.setOffscreenPageLimit(TITLE.length);
        mIndicator.setOnPageChangeListener(mChangeListener);
        mViewPager.setAdapter(mAdapter);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setInDicatorW(0.85f);

        mViewPager.setCurrentItem(0);
    }

    @Override
    public void goFirstItem() {
        mViewPager.setCurrentItem(0);
    }

    public void setCurrentItem(int position) {
        mViewPager.setCurrentItem(position);
    }

    /**
     * Passes the parameters to the selected tab, which must be a BaseFragment for the cast to
     * hold.
     */
    @Override
    public void refreshFragmentData(String... paras) {
        if (mCurrentFrag != null) {
            ((BaseFragment) mCurrentFrag).refreshFragmentData(paras);
        }
    }

    @Override
    protected void refreshData() {
        initData();
        // The banner count is reloaded first; only an older-version IteamGuestFragment tab is also
        // refreshed here.
        if (mCurrentFrag instanceof IteamGuestFragment) {
            ((IteamGuestFragment) mCurrentFrag).refreshData();
        }
    }

    @Override
    protected void firstLoadData() {
        initData();
    }

    private void initData() {
        // The waiting-guest count exists only in the older version, so the newer version makes no
        // request.
        if (!UserPermissionCache.instance().isNewVersion()) {
            HttpAction.instance().doWaitCustomerList(getActivity(),
                    null,
                    1,
                    null,
                    new HttpCallback<WaitAcceptGuest>() {
                        @Override
                        public void onSuccess(WaitAcceptGuest data) {
                            if (null != data.dtoList) {
                                // More than nine shows as "9+", so 12 guests display "9+" and 3
                                // display "3"; a null list shows "-" and an error clears the text.
                                int count = data.dtoList.size();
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

    @Override
    public void onClick(View v) {
        final int vId = v.getId();
        if (vId == R.id.no_admit_guest) {
            Intent intent = new Intent(getActivity(), WaitAcceptGuestListActivity.class);
            // The house-style value 1 matches the one the adapter gives to each tab fragment.
            intent.putExtra("CUSTOMER_HOUSE_STYLE", 1);
            startActivity(intent);
        } else if (vId == R.id.layout_content_quick_report_btn) {
            startActivity(new Intent(getActivity(), RobGuestActivity.class));
        }
    }

    private class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments = new ArrayList<>();

        /**
         * Builds the same tag that FragmentPagerAdapter gives the fragments it adds, so fragments
         * restored into the child manager can be found with it.
         */
        private String makeFragmentName(int viewId, long id) {
            return "android:switcher:" + viewId + ":" + id;
        }

        public TabPageIndicatorAdapter(FragmentManager fm, int containerViewId) {
            super(fm);
            this.fragments.clear();
            for (int i = 0; i < TITLE.length; i++) {
                // A fragment restored under this tab's tag is reused; otherwise a new one is made
                // for the current version with house style 1. This keeps the list in step with
                // what the pager reattaches.
                Fragment item = fm.findFragmentByTag(makeFragmentName(containerViewId, i));

                if (null == item) {
                    if (isNewVersionApk) {
                        item = ItemGuestFragmentNew.newInstance(i, TITLE[i]);
                        ((ItemGuestFragmentNew) item).setHouseStyle(1);
                    } else {
                        item = IteamGuestFragment.newInstance(i, TITLE[i]);
                        ((IteamGuestFragment) item).setHouseStyle(1);
                    }
                }
                fragments.add(i, item);
            }

            if (fragments.size() > 0) {
                mCurrentFrag = fragments.get(0);
            }
        }


        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside TITLE even if position exceeds its length.
            return TITLE[position % TITLE.length];
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }
    }
}
