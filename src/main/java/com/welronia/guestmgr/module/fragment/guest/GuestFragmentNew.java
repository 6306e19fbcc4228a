/*
 * Hosts the guest module's top-level tabs. It builds one child fragment for each second-level menu
 * item whose id matches an entry of NEW_IDS, and shows those children in a ViewPager with a tab
 * indicator. The menu list sets the tab order and titles and decides which child is current.
 * mCurrentFragmentId links the search box, the add button and the onResume refresh to the visible
 * child. Typing in the search box is debounced through GuestHandler, which passes the trimmed
 * text, or null when it is empty, to the current child's refreshFragmentData.
 */
package com.welronia.guestmgr.module.fragment.guest;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseAttachFragment;
import com.welronia.guestmgr.base.BaseFragment;
import com.welronia.guestmgr.config.AppConstant;
import com.welronia.guestmgr.config.UserPermissionCache;
import com.welronia.guestmgr.module.guest.AddGuestActivity;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;
import com.welronia.guestmgr.utils.toast.EMUtil;
import com.welronia.guestmgr.widget.CustomViewPage;
import com.welronia.guestmgr.widget.MgrViewPagerIndicator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuestFragmentNew extends BaseAttachFragment {
    /**
     * Message code for a pending search; every text change or search key press queues one, and
     * GuestHandler lets only the latest one run.
     */
    private static final int WHAT_SEARCH_GUEST = 1;
    /**
     * Menu item ids that get a child fragment; the index in this array decides which child
     * createFragment builds and which demand type onClick sends.
     */
    private static final int[] NEW_IDS = {4005, 4006, 4007};
    /**
     * Debounce delay in milliseconds before a queued search runs.
     */
    private static final int DELAY_TIME = 700;

    private List<UserPermissionCache.Item> mMenu;
    private Map<Integer, Fragment> mFragments = new HashMap<>();
    private GuestTabPagerAdapter mTabPagerAdapter;

    private MgrViewPagerIndicator mIndicator;
    private CustomViewPage mViewPager;
    private EditText mSearchEt;
    private ImageButton mAddSecondHouseBtn;

    /**
     * Id of the menu item whose tab is showing; it is the key into mFragments, is set to the first
     * menu item in createFragment and is updated on each page change.
     */
    private int mCurrentFragmentId;
    private Handler mHandler = new GuestHandler();
    //是否点击tab页添加按钮，跳转页面
    private boolean isJumpToAddPage = false;

    /**
     * If this load returns null, checkNull retries it in onCreate and onViewCreated.
     */
    public GuestFragmentNew() {
        mMenu = UserPermissionCache.instance().getTwoLevelMenusMenuData
                (AppConstant.MENU_NEW_ID[1]);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the visible child on every resume, and after a return from the add page also
        // moves it to its first item; the flag is cleared on both paths so a later resume does not
        // repeat the jump.
        BaseFragment mCurrentFragment = (BaseFragment) mFragments.get(
                mCurrentFragmentId);
        if (mCurrentFragment == null) {
            isJumpToAddPage = false;
            return;
        }
        mCurrentFragment.refreshFragmentData();
        if (isJumpToAddPage) {
            mCurrentFragment.goFirstItem();
        }
        isJumpToAddPage = false;
    }

    /**
     * 创建tab页数据
     */
    private void createFragment() {
        if (checkNull()) {
            return;
        }
        // Items whose id is not in NEW_IDS get no child, so mFragments can hold fewer entries than
        // the menu.
        for (UserPermissionCache.Item item : mMenu) {
            int id = item.id;
            if (NEW_IDS[0] == id) {
                mFragments.put(id, new SecondHouseFragment());
            } else if (NEW_IDS[1] == id) {
                mFragments.put(id, new GuestNewHouseFragment());
            } else if (NEW_IDS[2] == id) {
                mFragments.put(id, new SpecialHouseFragment());
            }
        }
        if (mMenu != null && mMenu.size() > 0) {
            mCurrentFragmentId = mMenu.get(0).id;
        }
    }

    private boolean checkNull() {
        if (mMenu == null) {
            mMenu = UserPermissionCache.instance().getTwoLevelMenusMenuData(
                    AppConstant.MENU_NEW_ID[1]);
        }
        // True only when the second load attempt still yields no menu.
        return mMenu == null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_guest_new, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //设置状态栏高度
        View statusBarFix = view.findViewById(R.id.status_bar_fix);
        statusBarFix.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(getActivity())));
        // With no menu items the status-bar spacer is still sized, but no tabs, search box or add
        // button are wired.
        if (checkNull() || (mMenu.size() < 1)) {
            return;
        }
        mAddSecondHouseBtn = (ImageButton) view.findViewById(R.id.guest_add_house_img);
        mAddSecondHouseBtn.setOnClickListener(this);
        mIndicator = (MgrViewPagerIndicator) view.findViewById(R.id.guest_tab);
        mViewPager = (CustomViewPage) view.findViewById(R.id.guest_viewpager);
        mViewPager.setInterceptTouchEvent(true);
        mIndicator.setIndicatorTextSize(14);
        mIndicator.setIndicatorTextChosenSize(17);
        mIndicator.setIndicatorColor(Color.WHITE);
        mIndicator.setIndicatorTextColor(Color.WHITE);
        mIndicator.setIndicatorTextChosenColor(Color.WHITE);

        mSearchEt = (EditText) view.findViewById(R.id.gr_search_et);
        mSearchEt.setOnEditorActionListener(mActionListener);
        mSearchEt.addTextChangedListener(mWatcher);
        mSearchEt.setOnClickListener(this);

        // A single tab gets its own indicator colour and a larger chosen text size in place of the
        // white multi-tab style set above.
        if (mMenu.size() == 1) {
            mIndicator.setIndicatorColor(Color.parseColor("#FF946E"));
            mIndicator.setIndicatorTextChosenSize(20);
        }
        mTabPagerAdapter = new GuestTabPagerAdapter(getChildFragmentManager(),
                mFragments, mMenu);
        mViewPager.setAdapter(mTabPagerAdapter);
        mIndicator.setViewPager(mViewPager);
        // An offscreen limit equal to the tab count keeps every child alive, so switching tabs
        // does not recreate them.
        mViewPager.setOffscreenPageLimit(mMenu.size());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The search box is cleared first so the new tab starts unfiltered; the current id
                // is then read from the menu at the same position the adapter uses.
                clearSearchEt();
                mCurrentFragmentId = mMenu.get(position).id;
                Fragment fragment = mFragments.get(mCurrentFragmentId);
                if (fragment instanceof GuestNewHouseFragment) {
                    ((GuestNewHouseFragment) fragment).refreshData();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.guest_add_house_img:
                // Maps the current tab to a demand type: the first NEW_IDS entry gives 1, the
                // second 0 and the third 2. Any other id leaves -1, which shows a message and does
                // not open the add page.
                int demandType = -1;
                if (mCurrentFragmentId == NEW_IDS[0]) {
                    demandType = 1;
                } else if (mCurrentFragmentId == NEW_IDS[1]) {
                    demandType = 0;
                } else if (mCurrentFragmentId == NEW_IDS[2]) {
                    demandType = 2;
                }
                if (demandType == -1) {
                    AppMsgUtil.showInfo(getActivity(), "参数错误!");
                    return;
                }
                // Set before leaving so that onResume moves the child to its first item when the
                // user comes back.
                isJumpToAddPage = true;
                AddGuestActivity.startAction(getActivity(), "添加客户", null, demandType,
                        mMenu.indexOf(mCurrentFragmentId));
                break;
        }

    }

    /**
     * 清除搜索文字
     */
    public void clearSearchEt() {
        //必须判断是否有值，否则会触发一次无意义请求
        if (!TextUtils.isEmpty(mSearchEt.getText().toString())) {
            mSearchEt.setCursorVisible(false);
            mSearchEt.clearAnimation();
            mSearchEt.clearComposingText();
            mSearchEt.setText("");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops any queued search so it cannot run after the fragment stops.
        mHandler.removeCallbacksAndMessages(null);
    }


    @Override
    protected void firstLoadData() {

    }

    @Override
    protected void refreshData() {
        // Calls EMUtil.loginOrSignUpHX only when the chat client reports no connection.
        if (!EMClient.getInstance().isConnected()) {
            EMUtil.loginOrSignUpHX();
        }
    }


    /**
     * Reads tabs straight from the shared menu list and fragment map, so page n shows the child
     * registered under menu item n's id and is titled with that item's name.
     */
    public class GuestTabPagerAdapter extends FragmentPagerAdapter {

        private Map<Integer, Fragment> fragments;
        private List<UserPermissionCache.Item> mMenu;

        public GuestTabPagerAdapter(FragmentManager fm, Map<Integer, Fragment> fragmentMap,
                                    List<UserPermissionCache.Item> menu) {
            super(fm);
            fragments = fragmentMap;
            mMenu = menu;
        }

        @Override
        public Fragment getItem(int position) {
            // For positions 0 to getCount()-1 the modulo leaves the position unchanged; a menu id
            // with no registered child yields null.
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

    private class GuestHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Debounce: if another search message is already queued, this one is dropped and the
            // search is pushed back by DELAY_TIME again. For example, typing at 0 ms and at 300 ms
            // queues messages due at 700 and 1000. At 700 the 1000 message is found, removed and
            // replaced by one due at 1400, which then runs alone with the final text.
            if (msg.what == WHAT_SEARCH_GUEST) {
                if (mHandler.hasMessages(WHAT_SEARCH_GUEST)) {
                    mHandler.removeMessages(WHAT_SEARCH_GUEST);
                    mHandler.sendEmptyMessageDelayed(WHAT_SEARCH_GUEST, DELAY_TIME);
                    return;
                }
                String text = mSearchEt.getText().toString();
                LogUtil.i("handleMessage--->text = " + text);
                // An empty box becomes null so the child reloads without a filter; otherwise outer
                // spaces are trimmed, so "  ab " searches for "ab".
                if (TextUtils.isEmpty(text)) {
                    text = null;
                } else {
                    text = text.trim();
                }
                BaseFragment mCurrentFragment = (BaseFragment) mFragments.get(
                        mCurrentFragmentId);
                if (mCurrentFragment != null) {
                    mCurrentFragment.refreshFragmentData(text, "false");
                }
            }
        }
    }

    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            LogUtil.i("--->before text = " + s.toString());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            LogUtil.i("--->after text = " + s.toString());
            // Each edit, including the clear done by clearSearchEt, queues a search that
            // GuestHandler debounces.
            mHandler.sendEmptyMessageDelayed(WHAT_SEARCH_GUEST, DELAY_TIME);
        }
    };
    private TextView.OnEditorActionListener mActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // 软键盘动作时 event 为 null
            LogUtil.i("onEditorAction-->：actionId = " + actionId + " action = "
                    + (event == null ? "null" : String.valueOf(event.getAction())));
            // The search key hides the keyboard and queues the same debounced search as typing;
            // returning true marks every editor action as handled.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                InputMethodManager imm = (InputMethodManager) getActivity().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                mHandler.sendEmptyMessageDelayed(WHAT_SEARCH_GUEST, DELAY_TIME);
            }
            return true;
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        mHandler = null;
    }
}
