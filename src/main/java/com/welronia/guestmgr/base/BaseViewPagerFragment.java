/*
 * Base for pages in a ViewPager. It calls InitData whenever the page is current and its view
 * exists, covering both orders: the hint set before the view is built (handled in
 * onActivityCreated) and after it (handled in setUserVisibleHint). isFirst stays true through the
 * callbacks of the first showing and is cleared by a task posted to the main looper. onDestroy
 * drops any task still pending.
 */
package com.welronia.guestmgr.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * ViewPager 页面的 Fragment 基类.
 * <p>
 * 页面对用户可见时调用 InitData(isFirst)：页面成为当前页且视图已建好时（setUserVisibleHint），
 * 或建好视图时本来就是当前页（onActivityCreated）。isFirst 在第一次显示的这一轮里保持 true
 * （同一轮里父页面紧接着调用的 refreshData 可据此跳过），之后为 false。
 * refreshData 由父页面在翻到此页等时机调用，子类按需重写。
 */
public abstract class BaseViewPagerFragment extends BaseFragment {

    /**
     * True until the page has been shown once.
     */
    protected boolean isFirst = true;

    /**
     * Bound to the main looper, so the posted clear runs on the UI thread after the callbacks
     * already in progress.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The pager marks its current page visible before the page's view exists, so that page
        // gets its InitData here.
        if (getUserVisibleHint()) {
            onPageVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A null view means the view is not built yet; onActivityCreated covers that case.
        if (isVisibleToUser && getView() != null) {
            onPageVisible();
        }
    }

    private void onPageVisible() {
        // Runs every time the page becomes visible, not only once; subclasses tell the first time
        // apart by the argument.
        InitData(isFirst);
        if (isFirst) {
            // Cleared after the current round of callbacks, so the page-selected refreshData that
            // follows this first showing still sees isFirst true.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    isFirst = false;
                }
            });
        }
    }

    /**
     * 页面可见时初始化数据
     *
     * @param isFirst 是否第一次显示
     */
    protected abstract void InitData(boolean isFirst);

    /**
     * 刷新数据，子类按需重写
     */
    public void refreshData() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null token removes all callbacks and messages, including an isFirst clear that has
        // not run yet.
        mHandler.removeCallbacksAndMessages(null);
    }
}
