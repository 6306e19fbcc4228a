/*
 * Combines the lifecycle, hide/show and pager-hint callbacks into a single visibility event.
 * onVisible fires only when the fragment is resumed, not hidden and the current page, from
 * whichever of the three callbacks completes that condition last. Any one of pause, hide or
 * hint-off clears isVisible. The first visible event calls firstLoadData and later ones call
 * refreshData. mHoldAct and mContext come from onAttach, and only mHoldAct is cleared in onDetach.
 */
package com.welronia.guestmgr.base;

import android.app.Activity;
import android.content.Context;

/**
 * 依附于宿主Activity的Fragment基类（主界面各标签页等）.
 * <p>
 * mHoldAct 是宿主 Activity（onAttach 时取得，onDetach 后为 null）。
 * 第一次对用户可见时（已 resume、未隐藏、且在 ViewPager 中为当前页）调用一次 firstLoadData，
 * 之后每次重新可见（hide 后 show、回到前台、翻回此页）调用 refreshData。
 */
public abstract class BaseAttachFragment<T extends Activity> extends BaseFragment {

    /**
     * Assigned through an unchecked cast that generics erase, so a host of another type fails only
     * where a subclass uses this field as T.
     */
    protected T mHoldAct;
    /**
     * Kept after onDetach, unlike mHoldAct.
     */
    protected Context mContext;

    /**
     * True while the fragment is shown to the user.
     */
    protected boolean isVisible = false;

    /**
     * firstLoadData has not run yet.
     */
    private boolean isFirstLoad = true;

    /**
     * Tag under which a fragment of this class is cached in a FragmentManager: its simple class
     * name, e.g. "SalesecSendContainerFragment".
     */
    protected static String tagOfCache(Class<?> cls) {
        return cls.getSimpleName();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mHoldAct = (T) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mHoldAct = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both conditions are checked because onResume also runs for a hidden fragment or for a
        // pager page that is not current; those wait for onHiddenChanged or setUserVisibleHint.
        if (!isHidden() && getUserVisibleHint()) {
            onVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            isVisible = false;
        } else if (isResumed() && getUserVisibleHint()) {
            onVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            isVisible = false;
        } else if (isResumed() && !isHidden()) {
            onVisible();
        }
    }

    private void onVisible() {
        isVisible = true;
        // The flag is cleared before firstLoadData runs, so it is never called twice, even if that
        // call makes the fragment visible again.
        if (isFirstLoad) {
            isFirstLoad = false;
            firstLoadData();
        } else {
            refreshData();
        }
    }

    /**
     * 第一次可见时加载数据（只调用一次）
     */
    protected abstract void firstLoadData();

    /**
     * 再次可见时刷新数据，子类按需重写
     */
    protected void refreshData() {
    }
}
