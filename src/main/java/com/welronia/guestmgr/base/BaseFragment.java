/*
 * Base fragment offering one-time lazy data loading, a workaround that shrinks a subclass-supplied
 * web view while the soft keyboard is open, a reusable loading dialog and helpers that start
 * activities with string or int extras. InitData runs at most once, on the first
 * onHiddenChanged(false). The keyboard workaround is opt-in: a subclass calls comPatWebKeyboard to
 * add the global layout listener, returns its view from getCompatWebView and sets
 * mIsVisibleToUser, which starts false. The gap field holds the height taken off so it can be
 * given back when the keyboard closes, and onDestroy removes the listener on API 16 and later.
 */
package com.welronia.guestmgr.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.widget.MgrLoadingView;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Cleared by handInit so InitData runs at most once per fragment instance.
     */
    private boolean canInit = true;
    protected boolean mIsVisibleToUser = false;

    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached for the layout listener, the dialog and onDestroy, which use it rather than
        // calling getActivity each time.
        this.mActivity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化页面数据
     */
    protected void InitData() {
    }

    /**
     * 兼容webview 键盘不动的问题
     */
    protected void comPatWebKeyboard() {
        // With no host activity the listener is not added.
        if (mActivity != null)
            mActivity.getWindow()
                    .getDecorView()
                    .getViewTreeObserver()
                    .addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    /**
     * Reads the framework's config_showNavigationBar flag, then lets the qemu.hw.mainkeys system
     * property, read by reflection on the hidden SystemProperties class, override it: "1" gives
     * false and "0" gives true; any other value or a reflection failure keeps the resource result.
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception ignored) {
        }
        return hasNavigationBar;
    }

    /**
     * Compares the display's real height, got by reflecting getRealMetrics, with the height the
     * window reports; a positive difference means a bar. E.g. real 1920 and reported 1794 give
     * 126, so true; if reflection fails full stays 0, the difference is negative, so false.
     */
    private boolean checkDeviceHasNavigationBar() {
        boolean hasNavigationBar = false;
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        int full = 0;
        DisplayMetrics dm = new DisplayMetrics();
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            full = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        int small = full - mActivity.getWindowManager().getDefaultDisplay().getHeight();
        if (small > 0) {
            hasNavigationBar = true;
        }
        return hasNavigationBar;
    }

    /**
     * Height currently taken off the web view; 0 means no shrink is in effect, which both branches
     * of the listener test.
     */
    private int gap = 0;

    /**
     * 获取软件盘大小
     */
    ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        public void onGlobalLayout() {
            if (!mIsVisibleToUser) {
                return;
            }
            if (getCompatWebView() == null) {
                return;
            }

            int delta = 0;
            Rect r = new Rect();
            // The covered height is the decor view height minus the bottom of the visible frame.
            int screenHeight = mActivity.getWindow().getDecorView().getHeight();
            // 应用可以显示的区域。
            // 此处包括应用占用的区域
            // 包括标题栏的区域，不包括状态栏
            mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int statusBarHeight = getNavigationBarHeight();
            // The navigation bar height is subtracted only when both checks find a bar, so the bar
            // is not counted as keyboard. E.g. decor 1920, visible bottom 1100, bar 126 gives
            // delta 694.
            if (checkDeviceHasNavigationBar(mActivity) && checkDeviceHasNavigationBar()) {
                delta = screenHeight - r.bottom - statusBarHeight;
            } else {
                delta = screenHeight - r.bottom;
            }
            // A delta above 200 pixels counts as the keyboard being open; gap == 0 makes the
            // shrink happen once per opening, and a hidden view or one under 100 pixels tall is
            // left alone. E.g. delta 694 on a 1700 px view sets its height to 1006.
            if (delta > 200) {
                if (gap == 0) {
                    View v = getCompatWebView();
                    LogUtil.i("onGlobalLayout = show " + delta + " height = " + v.getHeight());
                    if (v.getVisibility() != View.VISIBLE) {
                        return;
                    }
                    if (v.getHeight() < 100) {
                        return;
                    }
                    gap = delta;
                    ViewGroup.LayoutParams params = v.getLayoutParams();
                    params.height = v.getHeight() - gap;
                    v.setLayoutParams(params);
                }
            } else {
                // Keyboard closed: the saved gap is added back and reset, so each open and close
                // pair restores the height; e.g. 1006 + 694 = 1700.
                if (gap != 0) {
                    LogUtil.i("onGlobalLayout = hide " + delta);
                    View v = getCompatWebView();
                    ViewGroup.LayoutParams params = v.getLayoutParams();
                    params.height = v.getHeight() + gap;
                    gap = 0;
                    v.setLayoutParams(params);
                }
            }
        }
    };

    private int getNavigationBarHeight() {
        Resources resources = mActivity.getResources();
        // Looks up the platform's navigation_bar_height dimen by name in the android package.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // 获取NavigationBar的高度
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // removeOnGlobalLayoutListener exists only from API 16, hence the version check.
        if (mGlobalLayoutListener != null && Build.VERSION.SDK_INT >= 16) {
            mActivity.getWindow()
                    .getDecorView()
                    .getViewTreeObserver()
                    .removeOnGlobalLayoutListener(mGlobalLayoutListener);
        }
    }

    /**
     * 获取webview, 需要自己定义
     */
    protected View getCompatWebView() {
        // Returning null, as here, turns the keyboard workaround off, because the listener returns
        // before measuring anything.
        return null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.d("------------->1");
        super.onHiddenChanged(hidden);

        // Only the change to shown calls handInit; hiding the fragment does nothing here.
        if (!hidden) {
            handInit();
        }
    }

    private void handInit() {
        if (canInit) {
            canInit = false;
            InitData();
        }
    }

    @Override
    public void onClick(View v) {
    }

    private Dialog progressDialog;

    /**
     * Same pattern as the activity's dialog: one instance kept in the field, shown and given a
     * freshly inflated layout on each call, skipped when there is no host or it is finishing.
     */
    public void showDialog() {
        if (mActivity != null && !mActivity.isFinishing()) {
            if (progressDialog == null) {
                progressDialog = new Dialog(getActivity(), R.style.style_dialong_loading) {

                    @Override
                    public void dismiss() {
                        MgrLoadingView view = (MgrLoadingView) progressDialog
                                .findViewById(R.id.dialog_commom_loading_anim);
                        view.cancelAllAnim();
                        super.dismiss();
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
            View progressDialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_common_loading,
                    null);
            progressDialog.setContentView(progressDialogLayout);
        }
    }

    public void dismissDialog() {
        // Nothing happens when the fragment has no host or the host is finishing; otherwise the
        // field is nulled so the next showDialog builds a new dialog.
        if (getActivity() != null && !getActivity().isFinishing() && progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 内存不足时的清理操作, 子类可重写
     */
    public void doLowMemory() {
    }

    /**
     * 是否做了后退操作
     */
    public boolean doBackPressed() {
        // Default reports the back press as not handled.
        return false;
    }

    /**
     * 通知fragment 刷新数据
     */
    public void refreshFragmentData(String... paras) {
    }

    public void refreshFragmentData(List<String> name, List<String> value) {
    }

    /**
     * 面板切换标签,跳转到第一标签
     */
    public void goFirstItem() {
    }

    /**
     * Each extra is put only when its key is non-null; a non-null key with a null value is still
     * put.
     */
    protected void openActivity(Class<? extends Activity> cls, String key1, String val1, String key2, String val2) {
        Intent intent = new Intent(getActivity(), cls);
        if (key1 != null) {
            intent.putExtra(key1, val1);
        }
        if (key2 != null) {
            intent.putExtra(key2, val2);
        }
        startActivity(intent);
    }

    protected void openActivity(Class<? extends Activity> cls, String key1, String val1) {
        Intent intent = new Intent(getActivity(), cls);
        if (key1 != null) {
            intent.putExtra(key1, val1);
        }
        startActivity(intent);
    }

    /**
     * Same as the single-extra form, with an int value.
     */
    protected void openActivity(Class<? extends Activity> cls, String key1, int val1) {
        Intent intent = new Intent(getActivity(), cls);
        if (key1 != null) {
            intent.putExtra(key1, val1);
        }
        startActivity(intent);
    }
}
