/*
 * Hosts the app's bottom-tab shell: it builds one fragment per menu id, lets the radio bar switch
 * between them and keeps unauthenticated users away from most tabs. onCreate loads the menu from
 * UserPermissionCache, wires the fragments in initView and records where the 'mine' and message
 * tabs sit. onResume then calls changeRole to pick a tab and refreshAuthState to poll a pending
 * authentication. Taps arrive in onRadioCheck, which shows the fragment for the tapped id, or
 * sends the user back to the 'mine' tab with a hint. The current tab survives recreation through
 * the saved-state bundle, and an EventBus event can jump straight to the message tab.
 */
package com.welronia.guestmgr;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.hyphenate.chat.EMClient;
import com.welronia.guestmgr.base.BaseActivity;
import com.welronia.guestmgr.base.BaseDialogFragment;
import com.welronia.guestmgr.base.BaseFragment;
import com.welronia.guestmgr.config.AppConstant;
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.config.NewVersionConfig;
import com.welronia.guestmgr.config.PreferUtils;
import com.welronia.guestmgr.config.UserPermissionCache;
import com.welronia.guestmgr.entity.UserAuthStateEntry;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.manager.FragmentManager;
import com.welronia.guestmgr.module.fragment.check.SecEntryFragment;
import com.welronia.guestmgr.module.fragment.guest.GuestFragment;
import com.welronia.guestmgr.module.fragment.guest.GuestFragmentNew;
import com.welronia.guestmgr.module.fragment.house.HouseResourceFragment;
import com.welronia.guestmgr.module.fragment.mine.UserFragment;
import com.welronia.guestmgr.module.fragment.mine.UserFragmentNew;
import com.welronia.guestmgr.module.fragment.msg.MsgFragment;
import com.welronia.guestmgr.module.fragment.statistic.StatisticsFragment;
import com.welronia.guestmgr.module.remind.RemindListActivity;
import com.welronia.guestmgr.module.user.QuitAppDialog;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;
import com.welronia.guestmgr.utils.toast.EMUtil;
import com.welronia.guestmgr.widget.AdjustRadioBar;
import com.umeng.socialize.UMShareAPI;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements AdjustRadioBar.OnRadioCheckedListener {

    /**
     * Bundle keys under which onSaveInstanceState stores curRole and curTab and
     * onRestoreInstanceState reads them back.
     */
    public static final String KEY_CUR_ROLE = "key_cur_role";
    public static final String KEY_CUR_TAB = "key_cur_tab";

    private FragmentManager fragmentMaster;
    /**
     * Static, so the menu list outlives a single activity instance; onCreate and initData reload
     * it from UserPermissionCache, and changeRole and onRadioCheck index into it by tab position.
     */
    private static List<UserPermissionCache.Item> mMenu;

    private AdjustRadioBar radioBar;

    private int curRole;

    /**
     * Tab position last checked, or -1 when none has been; a restored or tapped value makes
     * changeRole re-check that position instead of choosing a default.
     */
    private int curTab = -1;

    /**
     * Positions of the 'mine' and message entries inside mMenu, searched for only with the new
     * menu layout and left at -1 otherwise.
     */
    private int mMyPos = -1, mMsgPos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives events only
        // while the activity exists.
        EventBus.getDefault().register(this);
        StatusBarUtil.tranlateStatusBar(this);

        initHX();

        mMenu = UserPermissionCache.instance().getMainMenuData();
        // An empty menu goes through initData, which reads the cache once more and either alerts
        // about permissions or builds the tabs and selects one; a filled menu only builds the tabs
        // here and leaves tab selection to onResume.
        if (mMenu == null || mMenu.size() < 1) {
            initData();
        } else {
            initView();
        }
        // 提醒通知在应用未运行时点开：启动页带来的跳转目标
        if ("RemindListActivity".equals(getIntent().getStringExtra("extra_main_to"))) {
            startActivity(new Intent(this, RemindListActivity.class));
        }

        // The loop returns from onCreate as soon as the 'mine' entry is found, so mMsgPos is set
        // only if the message entry comes before it. Example: ids ordered house, guest, message,
        // mine give mMsgPos 2 and mMyPos 3; with mine listed before message, mMsgPos stays -1.
        if (UserPermissionCache.instance().isNewVersion() && mMenu != null) {
            for (int i = 0; i < mMenu.size(); i++) {
                if (AppConstant.MENU_NEW_ID[3] == mMenu.get(i).id) {
                    //我的
                    mMyPos = i;
                    return;
                }

                if (AppConstant.MENU_NEW_ID[2] == mMenu.get(i).id) {
                    //消息
                    mMsgPos = i;
                    continue;
                }
            }
        }

    }

    /**
     * Logs in to or registers with the chat service through EMUtil only when the EMClient is not
     * already connected.
     */
    private void initHX() {
        if (!EMClient.getInstance().isConnected()) {
            EMUtil.loginOrSignUpHX();
        }
    }

    /**
     * Acts only when the shown fragment is a HouseResourceFragment; on any other tab this and
     * hidePagerIndicator do nothing.
     */
    public void showPagerIndicator() {
        Fragment f = fragmentMaster.getShowFragment();
        if (f instanceof HouseResourceFragment) {
            ((HouseResourceFragment) f).showPagerIndicator();
        }
    }


    /**
     * Delivered on the main thread, so the radio bar can be touched directly; JUMP_TO_MSG checks
     * the message position and forces the bar visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppEvent<Boolean> event) {
        if (event.type == AppEvent.Type.JUMP_TO_MSG) {
            radioBar.checkRadio(mMsgPos);
            setRadioVisibility(true);
        }
    }

    public void hidePagerIndicator() {
        Fragment f = fragmentMaster.getShowFragment();
        if (f instanceof HouseResourceFragment) {
            ((HouseResourceFragment) f).hidePagerIndicator();
        }
    }

    /**
     * On the alert path no fragments are built and fragmentMaster stays null, which is why
     * onBackPressed, onDestroy and onLowMemory check it first.
     */
    private void initData() {
        mMenu = UserPermissionCache.instance().getMainMenuData();
        if (mMenu == null || mMenu.size() < 1) {
            AppMsgUtil.showAlert(this, "权限错误,请重新登录！");
        } else {
            initView();
            changeRole();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onRestoreInstanceState has put back curTab, so a recreated activity
        // re-selects the saved tab.
        changeRole();

        //refresh auth state
        refreshAuthState();
    }

    /**
     * Maps each menu id to a fragment class: the new layout configures four fragments and the old
     * one five, so the chosen id array needs at least that many entries. All fragments are
     * preloaded before the radio bar listener is attached.
     */
    void initView() {
        boolean isNewVersion = UserPermissionCache.instance().isNewVersion();
        int[] menu;
        if (isNewVersion) {
            menu = AppConstant.MENU_NEW_ID;
        } else {
            menu = AppConstant.MENU_ID;
        }

        FragmentManager.Builder builder = new FragmentManager
                .Builder()
                .containerViewId(R.id.id_main_fragment)
                .fragmentManager(getSupportFragmentManager())
                .config(HouseResourceFragment.class, menu[0]);

        if (isNewVersion) {
            builder.config(GuestFragmentNew.class, menu[1]);
            builder.config(MsgFragment.class, menu[2]);
            builder.config(UserFragmentNew.class, menu[3]);
        } else {
            builder.config(GuestFragment.class, menu[1]);
            builder.config(SecEntryFragment.class, menu[2]);
            builder.config(StatisticsFragment.class, menu[3]);
            builder.config(UserFragment.class, menu[4]);

        }

        fragmentMaster = builder.build();
        fragmentMaster.preLoadAllFragments();

        radioBar = (AdjustRadioBar) $(R.id.id_main_radio_bar);
        radioBar.setOnRadioCheckedListener(this);
    }

    /**
     * A known curTab is re-checked through checkAndadjustIfLoss; otherwise the bar is adjusted to
     * the menu, with mMyPos handed in when the user is not authenticated. Finds the bar itself
     * when radioBar is still null.
     */
    private void changeRole() {
        if ((mMenu == null) || (mMenu.size() < 1))
            return;

        if (radioBar == null)
            radioBar = (AdjustRadioBar) $(R.id.id_main_radio_bar);

        if (-1 != curTab) {
            radioBar.checkAndadjustIfLoss(mMenu, curTab);
        } else {
            if (!AppContext.isAuth()) {
                radioBar.adjust(mMenu, mMyPos);
            } else {
                radioBar.adjust(mMenu);
            }
        }
    }

    public void setRadioVisibility(boolean v) {
        if (v) {
            radioBar.setVisibility(View.VISIBLE);
        } else {
            radioBar.setVisibility(View.GONE);
        }
    }

    //认证判断
    @Override
    public void onRadioCheck(int position, int id) {
        // The tapped position is stored before any check, so the value saved in
        // onSaveInstanceState and reused by changeRole is the tap even when it is redirected
        // below.
        LogUtil.d("onRadioCheck: " + position + " " + id);
        curTab = position;
        // refreshAuthState only starts an asynchronous request, so the isAuth check below does not
        // wait for its result. An unauthenticated user may open only the 'mine' and message tabs;
        // any other tap re-checks mMyPos and shows a hint chosen by the state: AUTH_STATE[0] and
        // AUTH_STATE[2] each have their own message, anything else asks for real-name
        // authentication.
        if (mMenu.size() > curTab) {
            refreshAuthState();
            if (!AppContext.isAuth() &&
                    (mMenu.get(curTab).id != AppConstant.MENU_NEW_ID[3])
                    && (mMenu.get(curTab).id != AppConstant.MENU_NEW_ID[2])) {

                radioBar.checkRadio(mMyPos);
                if (AppContext.authState().equalsIgnoreCase(NewVersionConfig.AUTH_STATE[0])) {
                    AppMsgUtil.showInfo(this, "认证中,请稍后再试!");
                } else if (AppContext.authState().equalsIgnoreCase(NewVersionConfig.AUTH_STATE[2])) {
                    AppMsgUtil.showInfo(this, "认证被拒绝,请重新认证!");
                } else {
                    AppMsgUtil.showInfo(this, "请到‘我的’完成实名认证!");
                }
            } else {
                // The id passed with the tap, not the menu entry at curTab, picks the fragment.
                fragmentMaster.showOrLoad(id);
            }
        }
    }

    /**
     * Acts only with the new menu layout and only while the stored state equals AUTH_STATE[0]; a
     * successful reply writes the server's authState into the 'field_user_verify_status'
     * preference, while a null reply or an error changes nothing.
     */
    private void refreshAuthState() {
        if (UserPermissionCache.instance().isNewVersion()) {
            //正在认证
            if (AppContext.authState().equalsIgnoreCase(NewVersionConfig.AUTH_STATE[0])) {
                //refresh auth state
                HttpAction.instance().refreshAuthState(this, new HttpCallback<UserAuthStateEntry>() {
                    @Override
                    public void onSuccess(UserAuthStateEntry data) {
                        if (data != null) {
                            PreferUtils.putString(MainActivity.this, null, "field_user_verify_status", data.authState);
                        }
                    }

                    @Override
                    public void onError(String code, String msg) {

                    }
                });
            }
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Android calls this only when there is saved state, so the bundle is non-null; getInt
        // yields 0 for a missing key.
        curRole = savedInstanceState.getInt(KEY_CUR_ROLE);
        curTab = savedInstanceState.getInt(KEY_CUR_TAB);
        LogUtil.d("onRestoreInstanceState: curRole-" + curRole + " curTab-" + curTab);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fragmentMaster != null) {
            fragmentMaster.clearAllFragments();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_CUR_ROLE, curRole);
        outState.putInt(KEY_CUR_TAB, curTab);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        if (fragmentMaster != null && fragmentMaster.getShowFragment() instanceof BaseFragment) {
            // A true result means the fragment handled back itself and the quit dialog is skipped.
            boolean isDo = ((BaseFragment) fragmentMaster.getShowFragment()).doBackPressed();
            if (isDo) {
                return;
            }
        }


        // Reached when no BaseFragment consumed back; confirming the dialog closes every activity
        // through AppContext rather than finishing only this one.
        QuitAppDialog
                .newInstance()
                .setCallback(new BaseDialogFragment.OnClickEventCallback() {
                    @Override
                    public void handleEvent() {
                        AppContext.getInstance().exitAllActivity();
                    }
                })
                .show(getSupportFragmentManager(), "QUIT");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI so flows started through that SDK receive their
        // callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Drops all fragments under memory pressure, then changeRole re-selects a tab on the bar.
        if (fragmentMaster != null) {
            fragmentMaster.clearAllFragments();
        }
        changeRole();
    }
}
