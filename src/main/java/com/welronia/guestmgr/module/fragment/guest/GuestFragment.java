/*
 * Hosts the guest tab. It shows one of three child list fragments, keyed by the menu ids in IDS,
 * inside gr_house_style. Which fragments may be chosen comes from the two-level menu cached for
 * ID. The first menu item is shown at start, and a popup lets the user switch between the
 * permitted types. Text typed into the search box is debounced through mHandler, then passed
 * trimmed, or as null when empty, to the shown child's refreshFragmentData. EventBus events reset
 * the shown child's page or clear the search. demandType follows the selection and is handed to
 * the add-guest screen.
 */
package com.welronia.guestmgr.module.fragment.guest;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseAttachFragment;
import com.welronia.guestmgr.base.BaseFragment;
import com.welronia.guestmgr.config.AppConstant;
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.config.UserPermissionCache;
import com.welronia.guestmgr.helper.PopWindowHelper;
import com.welronia.guestmgr.manager.FragmentManager;
import com.welronia.guestmgr.module.common.NewFunctionGuideDialog;
import com.welronia.guestmgr.module.guest.AddGuestActivity;
import com.welronia.guestmgr.module.guest.GuestReportActivity;
import com.welronia.guestmgr.module.guest.GuestSearchActivity;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.RippleUtil;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GuestFragment extends BaseAttachFragment {

    private static final String TAG = "GuestFragment";
    /**
     * Index 1 of AppConstant.MENU_ID picks which menu subtree checkNull loads from the permission
     * cache.
     */
    private static final int ID = AppConstant.MENU_ID[1];
    private List<UserPermissionCache.Item> mMenu;
    /**
     * The order of these ids fixes two mappings: demandType 0, 1, 2, and popup rows item1, item2,
     * item3. For example, menu id 1006 maps to demandType 1 and row item2.
     */
    private static final int[] IDS = new int[]{1005, 1006, 1007};
    private EditText mSearchEt;
    private PopupWindow mHousePw;
    /**
     * One message kind with a 700 ms delay implements the search debounce in mHandler.
     */
    private static final int WHAT_SEARCH_GUEST = 1;
    private static final int DELAY_TIME = 700;
    TextView tvLeft, tvRight;
    private FragmentManager fragmentMaster;

    // 当前房源类型：0、1、2 对应 IDS 中的下标，-1 表示未选择
    private int demandType = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events are only delivered between
        // those two calls.
        EventBus.getDefault().register(this);
        // When the cache has no menu for ID, fragmentMaster stays null. Any later call that
        // reaches it (house selection, events) would then fail.
        if (!checkNull()) {
            initFragment();
        }
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        fragmentMaster = new FragmentManager.Builder()
                .containerViewId(R.id.gr_house_style)
                .fragmentManager(getChildFragmentManager())
                .config(GuestNewHouseFragment.class, IDS[0])
                .config(SecondHouseFragment.class, IDS[1])
                .config(SpecialHouseFragment.class, IDS[2])
                .build();
    }

    /**
     * The menu is fetched from the cache only while mMenu is null. Once a list is stored it is
     * reused, and the method returns true only when no menu exists for ID.
     */
    private boolean checkNull() {
        if (mMenu == null) {
            mMenu = UserPermissionCache.instance().getTwoLevelMenusMenuData(ID);
        }
        return mMenu == null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_guest, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View mView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(mView, savedInstanceState);
        View statusBarFix = mView.findViewById(R.id.status_bar_fix);
        // The spacer is sized to the status bar height so the title bar sits below it.
        statusBarFix.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(getActivity())));
        tvLeft = (TextView) mView.findViewById(R.id.id_main_titlebar_base_2_left);
        mSearchEt = (EditText) mView.findViewById(R.id.gr_search_et);
        mSearchEt.setOnEditorActionListener(mActionListener);
        mSearchEt.addTextChangedListener(mWatcher);
        mSearchEt.setOnClickListener(this);
        tvRight = (TextView) mView.findViewById(R.id.id_main_titlebar_base_2_right);
        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        RippleUtil.applyRipple(tvLeft, Color.WHITE);
        RippleUtil.applyRipple(tvRight, Color.WHITE);
        initHouseStyle();
    }

    /**
     * 房型选择
     */
    private void initHouseStyle() {
        // Only rows whose id appears in the menu are made visible and clickable here; other rows
        // keep the visibility set in the layout.
        View pView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_popwindow_house_chosen, null);
        View wrapper = pView.findViewById(R.id.pw_house_wrapper);
        wrapper.setOnClickListener(this);
        View pwItem1 = pView.findViewById(R.id.pw_house_item1);
        View pwItem2 = pView.findViewById(R.id.pw_house_item2);
        View pwItem3 = pView.findViewById(R.id.pw_house_item3);
        // Since mMenu is only set by checkNull, a non-null list here means onCreate also built
        // fragmentMaster.
        if (mMenu != null && mMenu.size() >= 1) {
            int size = mMenu.size();
            for (int i = 0; i < size; i++) {
                UserPermissionCache.Item mItem = mMenu.get(i);
                if (mItem == null) continue;
                if (mItem.id == IDS[0]) {
                    ((View) pwItem1.getParent()).setVisibility(View.VISIBLE);
                    pwItem1.setTag(mItem.name);
                    pwItem1.setOnClickListener(this);
                } else if (mItem.id == IDS[1]) {
                    ((View) pwItem2.getParent()).setVisibility(View.VISIBLE);
                    pwItem2.setTag(mItem.name);
                    pwItem2.setOnClickListener(this);
                } else if (mItem.id == IDS[2]) {
                    ((View) pwItem3.getParent()).setVisibility(View.VISIBLE);
                    pwItem3.setTag(mItem.name);
                    pwItem3.setOnClickListener(this);
                }
                // Only the item at index 0 sets the initial selection. For a menu [1006, 1005],
                // the title shows 1006's name, demandType becomes 1 and SecondHouseFragment is
                // loaded. If that first item is null, it is skipped and no initial fragment is
                // shown.
                if (i == 0) {
                    tvLeft.setText(mItem.name);
                    demandType = (mItem.id == IDS[0]) ? 0 : ((mItem.id == IDS[1]) ? 1 : ((mItem.id == IDS[2]) ? 2 : -1));
                    fragmentMaster.showOrLoad(mItem.id);
                }
            }
            // With no menu, mHousePw is never built, so the title-bar click guard skips it and the
            // wrapper is hidden.
            initHousePw(pView);
        } else {
            //没有可切换的房型
            wrapper.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public boolean doBackPressed() {
        // Returns true to consume the back press while the search box has text. Clearing it fires
        // afterTextChanged, which queues a search with null text.
        if (mSearchEt != null && !TextUtils.isEmpty(mSearchEt.getText().toString())) {
            mSearchEt.setCursorVisible(false);
            mSearchEt.clearAnimation();
            mSearchEt.clearComposingText();
            mSearchEt.setText("");
            return true;
        }
        return false;
    }


    @Override
    protected void firstLoadData() {
        // The guide dialog anchors on tvRight, so it can only run after onViewCreated has set that
        // view.
        if (tvRight != null) {
            if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
                NewFunctionGuideDialog.show(1, getActivity().getSupportFragmentManager(), tvRight, null);
            }
        }
    }

    @Override
    protected void refreshData() {
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        LogUtil.i(TAG + "id = " + v.getId());
        int id = v.getId();
        // Maps a popup row to its menu id. Every other view gives -1 and falls through to the
        // switch.
        int value = (id == R.id.pw_house_item1) ? IDS[0] :
                ((id == R.id.pw_house_item2) ? IDS[1] :
                        ((id == R.id.pw_house_item3) ? IDS[2] : -1));
        if (value >= 0) {
            demandType = (value == IDS[0]) ? 0 : ((value == IDS[1]) ? 1 : ((value == IDS[2]) ? 2 : -1));
            // The tag holds the menu item name set in initHouseStyle, and houseStyleChange uses it
            // as the new title.
            houseStyleChange(value, (String) v.getTag());
        } else {
            switch (id) {
                case R.id.id_main_titlebar_base_2_right:
                    // 添加客户
                    AddGuestActivity.startAction(getActivity(), "添加客户", null, demandType, 0);
                    break;
                case R.id.id_main_titlebar_base_2_left:
                    if (mHousePw != null) {
                        // On API level N only, the popup is placed at an absolute screen position
                        // with its top at tvLeft's top plus its height. Other versions use
                        // showAsDropDown.
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                            int[] location = new int[2];
                            tvLeft.getLocationOnScreen(location);
                            mHousePw.showAtLocation(tvLeft, Gravity.NO_GRAVITY, 0, location[1] + tvLeft.getHeight());
                        } else {
                            mHousePw.showAsDropDown(tvLeft);
                        }
                    }
                    break;
                case R.id.layout_content_quick_report_btn:
                    startActivity(new Intent(getActivity(), GuestReportActivity.class));
                    break;
                case R.id.id_main_titlebar_base_2_title:
                    // The tapped view becomes a shared element under the named transition, and the
                    // extra type 1 is passed to the search screen.
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(mHoldAct, v, getResources().getString(R.string.tansition_search_btn_2_input));
                    Intent intent = new Intent(getActivity(), GuestSearchActivity.class);
                    intent.putExtra("type", 1);
                    ActivityCompat.startActivity(mHoldAct, intent, options.toBundle());
                    break;
                case R.id.pw_house_wrapper:
                    // The wrapper is hidden when no popup is built, so mHousePw is set whenever
                    // this case is reached.
                    mHousePw.dismiss();
                    break;
            }
        }
    }


    /**
     * The order matters. Clearing the box first queues a debounced search; showOrLoad then
     * switches the child, and refreshFragmentData reloads it at once with empty text. The queued
     * search later reaches the newly shown child with null text.
     */
    private void houseStyleChange(int id, String name) {
        LogUtil.i(TAG + "id = " + id);
        clearSearchEt();
        fragmentMaster.showOrLoad(id);
        BaseFragment fragment = (BaseFragment) fragmentMaster.getShowFragment();
        fragment.refreshFragmentData("", "false");
        tvLeft.setText(name);
        mHousePw.dismiss();
    }

    /**
     * 房型选择
     */
    private void initHousePw(View v) {
        // Full-screen, focusable and touchable outside. The transparent ColorDrawable(0)
        // background lets the popup close on outside taps.
        mHousePw = new PopWindowHelper.Builder(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT).setAnimationStyle(R.style.PopupWindowAnimation)
                .setFocusable(true).setOutsideTouchable(true)
                .setBackgroundDrawable(new ColorDrawable(0))
                .setContentView(v).Create();
    }

    /**
     * Fragment中的搜索框操作
     */
    private TextWatcher mWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            LogUtil.i("--->before text = " + s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
            LogUtil.i("--->after text = " + s.toString());
            // Every edit queues a search message. Bursts are collapsed in mHandler rather than
            // here.
            mHandler.sendEmptyMessageDelayed(WHAT_SEARCH_GUEST, DELAY_TIME);

        }
    };

    private TextView.OnEditorActionListener mActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            LogUtil.i("onEditorAction-->：actionId = " + actionId + " action = " + (event != null ? event.getAction() : -1));
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    //虚拟键盘搜索事件
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.
                            hideSoftInputFromWindow(v.getWindowToken(), 0);
                    mHandler.sendEmptyMessageDelayed(WHAT_SEARCH_GUEST, DELAY_TIME);
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    public void clearSearchEt() {
        if (!TextUtils.isEmpty(mSearchEt.getText().toString())) {
            mSearchEt.setCursorVisible(false);
            mSearchEt.clearAnimation();
            mSearchEt.clearComposingText();
            mSearchEt.setText("");
        }
    }

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The debounce works by rescheduling. Say edits at 0 ms and 300 ms queue messages due
            // at 700 and 1000. At 700, one is still queued, so it is removed and a new one is sent
            // for 1400. At 1400 none is pending, so the search runs once with the final text.
            if (msg.what == WHAT_SEARCH_GUEST) {
                if (mHandler.hasMessages(WHAT_SEARCH_GUEST)) {
                    mHandler.removeMessages(WHAT_SEARCH_GUEST);
                    mHandler.sendEmptyMessageDelayed(WHAT_SEARCH_GUEST, DELAY_TIME);
                } else {
                    if (fragmentMaster == null) return false;
                    BaseFragment fragment = (BaseFragment) fragmentMaster.getShowFragment();
                    String text = mSearchEt.getText().toString();
                    LogUtil.i("handleMessage--->text = " + text);
                    // Empty text becomes null; other text is trimmed before it is passed on.
                    text = TextUtils.isEmpty(text) ? null : text.trim();
                    if (fragment == null) return false;
                    fragment.refreshFragmentData(text, "false");
                }
            }
            return true;
        }
    });

    @Override
    public void onStop() {
        super.onStop();
        // Drops any pending search so it doesn't run while the fragment is stopped.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mHandler = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppEvent<Integer> event) {
        if (event.type == AppEvent.Type.REFRESH_GUEST) {
            switch (event.value) {
                case 0:
                    ((GuestNewHouseFragment) fragmentMaster.getShowFragment()).setCurrentItem(0);
                    break;
                case 1:
                    ((SecondHouseFragment) fragmentMaster.getShowFragment()).setCurrentItem(0);
                    break;
                case 2:
                    ((SpecialHouseFragment) fragmentMaster.getShowFragment()).setCurrentItem(0);
                    break;
            }
        }
        // This check is separate from the one above, not an else branch. It clears the box, then
        // reloads the shown child with empty text.
        if (event.type == AppEvent.Type.CLEAR_SEARCH_TEXT) {
            clearSearchEt();
            switch (event.value) {
                case 0:
                    ((GuestNewHouseFragment) fragmentMaster.getShowFragment()).refreshFragmentData("", "false");
                    break;
                case 1:
                    ((SecondHouseFragment) fragmentMaster.getShowFragment()).refreshFragmentData("", "false");
                    break;
                case 2:
                    ((SpecialHouseFragment) fragmentMaster.getShowFragment()).refreshFragmentData("", "false");
                    break;
            }
        }
    }

}
