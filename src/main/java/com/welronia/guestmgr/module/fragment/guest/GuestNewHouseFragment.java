/*
 * Shows the guest lists for house style 0 in four sub-tabs; the titles and the child fragment
 * class depend on UserPermissionCache's new-version flag. onCreate must set TITLE and
 * isNewVersionApk before it creates the adapter, because the adapter's constructor reads both to
 * build or reuse the children. mCurrentFrag tracks the selected child so that refresh calls from
 * the parent reach it. Each page change posts a CLEAR_SEARCH_TEXT event and refreshes the newly
 * selected child. In the old version, initData fetches a badge count of waiting guests.
 */
package com.welronia.guestmgr.module.fragment.guest;

import android.content.Context;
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
import android.widget.PopupWindow;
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
import com.welronia.guestmgr.module.guest.GuestReportActivity;
import com.welronia.guestmgr.module.guest.IteamGuestFragment;
import com.welronia.guestmgr.module.guest.WaitAcceptGuestListActivity;
import com.welronia.guestmgr.widget.MgrViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 客户页面-新盘
 */
public class GuestNewHouseFragment extends BaseAttachFragment {

    private static final String TAG = "GuestNewHouseFragment";

    private RelativeLayout mLayout;
    private ImageView mQuickBtn;
    private TextView mNoAdmitNum;
    private ViewPager mViewPager;
    private Context mContext;
    private PopupWindow mHousePw;
    /**
     * Last selected page index; onPageScrolled reads it to decide whether the waiting-guests bar
     * is shown.
     */
    private int viewPagerPosition = 0;
    private boolean isNewVersionApk;

    private TabPageIndicatorAdapter mAdapter;

    /**
     * Static, so all instances share one title array, and the most recent onCreate sets its
     * contents.
     */
    private static String[] TITLE;
    private FragmentManager mClideFragmentManager;
    private Fragment mCurrentFrag;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        isNewVersionApk = UserPermissionCache.instance().isNewVersion();
        if (isNewVersionApk) {
            TITLE = new String[]{"未报备", "已报备", "已到访", "已成交"};
        } else {
            TITLE = new String[]{"未报备", "报备", "到访", "成交"};
        }
        mClideFragmentManager = getChildFragmentManager();
        mAdapter = new TabPageIndicatorAdapter(mClideFragmentManager, R.id.fragment_guest_viewpager);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guest_and_team, container, false);
        return view;
    }

    @Override
    public void refreshFragmentData(String... paras) {
        if (mCurrentFrag != null) {
            ((BaseFragment) mCurrentFrag).refreshFragmentData(paras);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mNoAdmitNum = (TextView) view.findViewById(R.id.no_admit_num);
        mLayout = (RelativeLayout) view.findViewById(R.id.no_admit_guest);
        mLayout.setOnClickListener(this);
        mQuickBtn = (ImageView) view.findViewById(R.id.layout_content_quick_report_btn);
        mQuickBtn.setVisibility(View.VISIBLE);
        mQuickBtn.setOnClickListener(this);
        if (isNewVersionApk) {
            mQuickBtn.setBackgroundResource(R.drawable.guest_rob_nor);
        }
        MgrViewPagerIndicator mIndicator = (MgrViewPagerIndicator) view
                .findViewById(R.id.fragemnt_guest_indicator);
        mViewPager = (ViewPager) view.findViewById(R.id.fragment_guest_viewpager);
        // An offscreen limit equal to the title count keeps all children alive.
        mViewPager.setOffscreenPageLimit(TITLE.length);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(mChangeListener);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setInDicatorW(0.85f);
        mViewPager.setCurrentItem(0);
    }

    public void setCurrentItem(int position) {
        mViewPager.setCurrentItem(position);
    }

    @Override
    protected void firstLoadData() {
        initData();
    }

    @Override
    protected void refreshData() {
        initData();
        // initData updates the badge, and the selected child is refreshed only when it is an
        // IteamGuestFragment.
        if (mCurrentFrag instanceof IteamGuestFragment) {
            ((IteamGuestFragment) mCurrentFrag).refreshData();
        }
    }

    private void initData() {
        if (!UserPermissionCache.instance().isNewVersion()) {
            HttpAction.instance().doWaitCustomerList(getActivity(), null, 0, null,
                    new HttpCallback<WaitAcceptGuest>() {
                        @Override
                        public void onSuccess(WaitAcceptGuest data) {
                            if (data.dtoList != null) {
                                int size = data.dtoList.size();
                                // More than nine entries shows "9+", so 12 gives "9+" and 3 gives
                                // "3"; a null list shows "-" and a failed request clears the text.
                                mNoAdmitNum.setText(size > 9 ? "9+" : size + "");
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

    private ViewPager.OnPageChangeListener mChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The waiting-guests bar stays hidden in the new version; in the old version it shows
            // only while the last selected page is the first tab.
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
            // The bounds check keeps mCurrentFrag on the previous child when the position is
            // outside the list.
            if (mAdapter != null && mAdapter.fragments != null && position < mAdapter.fragments.size()) {
                mCurrentFrag = mAdapter.fragments.get(position);
            }
            viewPagerPosition = position;
            // 切换tab页时，需要刷新数据
            if (mCurrentFrag != null && mCurrentFrag instanceof BaseViewPagerFragment) {
                // A CLEAR_SEARCH_TEXT event is posted before the new child reloads, so the switch
                // is not filtered by the old keyword.
                EventBus.getDefault().post(new AppEvent<>(AppEvent.Type.CLEAR_SEARCH_TEXT, 0));
                ((BaseViewPagerFragment) mCurrentFrag).refreshData();
            }
        }
    };

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.no_admit_guest) {
            Intent intent = new Intent(getActivity(), WaitAcceptGuestListActivity.class);
            // The waiting list and the report screen both open with house style 0, matching the
            // children the adapter creates.
            intent.putExtra("CUSTOMER_HOUSE_STYLE", 0);
            startActivity(intent);
        } else if (vId == R.id.layout_content_quick_report_btn) {
            if (isNewVersionApk) {
                openActivity(RobGuestActivity.class, null, null);
            } else {
                openActivity(GuestReportActivity.class, "customer_house_style", 0);
            }
        }
    }

    private class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        /**
         * Filled once in the constructor, with one child per title in title order.
         */
        private List<Fragment> fragments = new ArrayList<>();

        /**
         * Builds the tag that FragmentPagerAdapter gives the fragments it adds, so children the
         * FragmentManager restores after recreation are found and reused instead of duplicated.
         */
        private String makeFragmentName(int viewId, long id) {
            return "android:switcher:" + viewId + ":" + id;
        }

        public TabPageIndicatorAdapter(FragmentManager fm, int containerId) {
            super(fm);
            fragments.clear();
            for (int i = 0; i < TITLE.length; ++i) {
                // FragmentPagerAdapter's default item id equals the position, so tag i matches the
                // child added for page i; a new child is created with its position, its title and
                // house style 0.
                Fragment f = fm.findFragmentByTag(makeFragmentName(containerId, i));
                if (f == null) {
                    if (isNewVersionApk) {
                        f = ItemGuestFragmentNew.newInstance(i, TITLE[i]);
                        ((ItemGuestFragmentNew) f).setHouseStyle(0);
                    } else {
                        f = IteamGuestFragment.newInstance(i, TITLE[i]);
                        ((IteamGuestFragment) f).setHouseStyle(0);
                    }
                }
                fragments.add(i, f);
            }
            if (fragments.size() > 0) {
                // The first child is current until a page change selects another.
                mCurrentFrag = fragments.get(0);
            }
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLE[position % TITLE.length];
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }
    }
}
