/*
 * Common base for the app's activities: each instance registers two broadcast receivers in
 * onCreate and unregisters them in onDestroy, so subclasses overriding these must call super. One
 * receiver finishes the activity on the app-wide exit action; the other acts only when this
 * activity is the top one, opening the re-login screen and then finishing. onResume and onPause
 * report the page lifecycle to JPushInterface and MobclickAgent and record this activity in
 * TopActivityManager. The static isForeground flag is cleared in onStop and set again in onResume,
 * which detects a return from background and broadcasts it. The class also offers a reusable
 * loading dialog, ripple click wiring and soft-keyboard helpers.
 */
package com.welronia.guestmgr.base;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import cn.jpush.android.api.JPushInterface;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.manager.TopActivityManager;
import com.welronia.guestmgr.module.fragment.mine.UserNewLoginActivity;
import com.welronia.guestmgr.utils.AndroidUtil;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.RippleUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.widget.MgrLoadingView;
import com.umeng.analytics.MobclickAgent;

/**
 * activity基类
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    // 正在前台运行
    private static boolean isForeground = true;
    // 接受该广播则finish掉自己
    private BroadcastReceiver mExitReceiver = new BroadcastReceiver() {

        // Handles the BROADCAST_EXIT_APP action registered in onCreate; every instance registers
        // its own receiver, so one broadcast finishes every instance that has been created and not
        // yet destroyed.
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.i(BaseActivity.this.getClass().getName() + " ExitReceiver onReceive");
            finish();
        }
    };

    /**
     * 需要栈顶Activity来处理的广播
     */
    protected BroadcastReceiver NeedTopActivityDoThingReceiver = new BroadcastReceiver() {

        // Every live instance receives this broadcast, so the name comparison lets only the
        // activity on top of the task act; the others log and return.
        @Override
        public void onReceive(Context context, Intent intent) {
            // 获取顶部的activity类名
            String topClassName = AndroidUtil.getTopActivityName(context);
            // Builds a fully qualified name from the package name plus the class name relative to
            // it, to compare with the top activity's name; e.g. com.welronia.guestmgr and
            // module.fragment.mine.UserNewLoginActivity give
            // com.welronia.guestmgr.module.fragment.mine.UserNewLoginActivity.
            String activityName = getPackageName() + "." + getLocalClassName();
            if (StringUtils.isBlank(topClassName) || !activityName.equals(topClassName)) {
                LogUtil.i(activityName + " is not on top.");
                return;
            }

            LogUtil.e(activityName + " == " + topClassName);
            // 是LoginActivity
            if (activityName.equals(UserNewLoginActivity.class.getName())) {
                LogUtil.i("current is LoginActivity, return.");
                return;
            }

            // The login screen is opened from the activity TopActivityManager recorded in
            // onResume, not necessarily from this instance; the null check skips that step if
            // nothing has been recorded.
            if (TopActivityManager.getInstance().getCurrentActivity() != null) {
                UserNewLoginActivity.userInvalidToReLogin(TopActivityManager.getInstance().getCurrentActivity());
            }
            // Finishes this top activity once the login screen is requested, so back navigation
            // from it does not return here.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 先注册broadcastReceiver
        IntentFilter intentFilterNEED_TOPACTIVITY_DOTHING = new IntentFilter();
        intentFilterNEED_TOPACTIVITY_DOTHING.addAction("com.welronia.guestmgr.app.BROADCAST_NEED_TOPACTIVITY_DOTHING");
        // Each receiver registered here is unregistered in onDestroy; unregistering one that was
        // never registered throws IllegalArgumentException, so the two methods must stay paired.
        registerReceiver(NeedTopActivityDoThingReceiver, intentFilterNEED_TOPACTIVITY_DOTHING);
        IntentFilter intentFilterExitApp = new IntentFilter();
        intentFilterExitApp.addAction("com.welronia.guestmgr.app.BROADCAST_EXIT_APP");// 添加退出广播action
        registerReceiver(mExitReceiver, intentFilterExitApp);
    }

    /**
     * On API 19 and later adds FLAG_TRANSLUCENT_STATUS to the window, below it clears the flag;
     * the changed attributes only take effect once written back with setAttributes.
     */
    private void setTranslucentStatus() {
        Window w = getWindow();
        WindowManager.LayoutParams winParams = w.getAttributes();
        if (Build.VERSION.SDK_INT >= 19) {
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        w.setAttributes(winParams);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // jPushInterface 统计接口
        JPushInterface.onResume(this);
        // 友盟统计接口
        MobclickAgent.onPageStart(AndroidUtil.getTopActivityName(this));
        MobclickAgent.onResume(this);

        // 设置当前Activity到TopActivityManager中
        TopActivityManager.getInstance().setCurrentActivity(this);

        // 如果程序原来在后台，现在回到前台
        if (AndroidUtil.isRunningForeground(this) && !isForeground) {
            // isForeground is static and shared by all activities; it is false only after some
            // onStop found the whole app in the background, so the broadcast goes out once per
            // return, not on every screen switch.
            isForeground = true;
            // 发送backtoforeground广播
            sendBroadcast(new Intent("com.welronia.guestmgr.app.BROADCAST_BACK_TO_FOREGROUND"));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        JPushInterface.onPause(this);

        // Pairs with onPageStart in onResume; both name the page by
        // AndroidUtil.getTopActivityName.
        MobclickAgent.onPageEnd(AndroidUtil.getTopActivityName(this));
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {

        super.onStop();

        // Moving between the app's own screens leaves the app in the foreground, so the flag is
        // cleared only when the whole app has gone to the background.
        if (!AndroidUtil.isRunningForeground(this)) {
            isForeground = false;
        }

        // Dropping the dialog on stop means the next showDialog builds a new one.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onDestroy() {

        LogUtil.i(getClass().getName() + " onDestroy");
        super.onDestroy();

        // 取消广播接收
        unregisterReceiver(NeedTopActivityDoThingReceiver);
        unregisterReceiver(mExitReceiver);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The return type is inferred from the assignment, e.g. TextView tv = $(id); because of
     * erasure a wrong target type fails with ClassCastException at the caller, not inside this
     * method.
     */
    public <T extends View> T $(int findViewId) {
        @SuppressWarnings("unchecked")
        T findViewById = (T) findViewById(findViewId);
        return findViewById;
    }

    public void setOnRippleClickListener(View ev) {
        // Uses the app's base color for the ripple.
        setOnRippleClickListener(ev, getResources().getColor(R.color.color_base));
    }

    public void setOnRippleClickListener(View ev, int cl) {
        RippleUtil.applyRipple(ev, cl);
        // Clicks are routed to this activity's onClick, which is empty here, so subclasses
        // override onClick to react.
        ev.setOnClickListener(this);
    }

    /**
     * 正在加载进度条
     */
    private Dialog progressDialog;

    /**
     * Keeps one Dialog per activity in the field; each call shows it and then sets a freshly
     * inflated dialog_common_loading layout as its content. Nothing happens once the activity is
     * finishing.
     */
    public void showDialog() {
        if (!isFinishing()) {
            if (progressDialog == null) {
                progressDialog = new Dialog(this, R.style.style_dialong_loading) {

                    @Override
                    public void dismiss() {
                        try {
                            // Both dismiss and back press stop the loading view's animations
                            // before closing; dismiss also catches IllegalArgumentException, so
                            // such a failure is only logged.
                            MgrLoadingView view = (MgrLoadingView) progressDialog
                                    .findViewById(R.id.dialog_commom_loading_anim);
                            view.cancelAllAnim();
                            super.dismiss();
                        } catch (IllegalArgumentException e) {
                            LogUtil.e(e.getMessage());
                        }
                    }

                    @Override
                    public void onBackPressed() {
                        MgrLoadingView view = (MgrLoadingView) progressDialog
                                .findViewById(R.id.dialog_commom_loading_anim);
                        view.cancelAllAnim();
                        super.onBackPressed();
                    }
                };
                progressDialog.setCanceledOnTouchOutside(false);
            }
            progressDialog.show();
            View progressDialogLayout = LayoutInflater.from(this).inflate(R.layout.dialog_common_loading,
                    null);
            progressDialog.setContentView(progressDialogLayout);
        }
    }

    public void dismissDialog() {
        // Nulls the field after dismissing so the next showDialog builds a new dialog; does
        // nothing once the activity is finishing.
        if (!isFinishing() && progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void showKeyboard() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void showKeyboard(View v) {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(v,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void hideKeyboard() {
        // Needs a focused view to get a window token; with no focus nothing happens.
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void hideKeyboard(View v) {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                v.getWindowToken(), 0);
    }
}
