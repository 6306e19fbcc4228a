/*
 * Keeps one fragment per configured key in a single container and switches between them with hide
 * and show, never replace, so hidden fragments keep their views and state. Each public operation
 * builds one transaction and commits it at once. findFragment ties the key map to the tags in the
 * host manager. add records each new instance in the map before the commit, so later lookups in
 * the same call already find it.
 */
package com.welronia.guestmgr.manager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;

/**
 * 在一个容器中切换多个 Fragment：每个 key 配置一个 Fragment 类（可带参数），同一时刻只显示一个，其余隐藏
 * <p>
 * Fragment 以 "FragmentManager:" + key 为 tag 加入，界面重建后按 tag 找回已有的实例，不会重复添加。
 * 切换立即执行（commitNow），之后马上就能通过 {@link #getShowFragment()} 使用新显示的 Fragment。
 * 没有配置的 key 被忽略。
 * <pre>
 * new FragmentManager.Builder()
 *         .containerViewId(R.id.container)
 *         .fragmentManager(getSupportFragmentManager())
 *         .config(AFragment.class, 1)
 *         .config(BFragment.class, 2, args)
 *         .build()
 *         .showOrLoad(1);
 * </pre>
 */
public class FragmentManager {

    private static final String TAG_PREFIX = "FragmentManager:";

    private final int mContainerViewId;
    private final android.support.v4.app.FragmentManager mFragmentManager;
    /** key -> 配置 */
    private final SparseArray<Config> mConfigs;
    /** key -> 已加入的实例 */
    private final SparseArray<Fragment> mFragments = new SparseArray<>();

    /**
     * The value -1 is only a placeholder. Any int can be a key, so mHasShowKey, not this value,
     * says whether mShowKey is valid.
     */
    private int mShowKey = -1;
    private boolean mHasShowKey = false;

    private FragmentManager(Builder builder) {
        mContainerViewId = builder.containerViewId;
        mFragmentManager = builder.fragmentManager;
        mConfigs = builder.configs;
    }

    /**
     * 显示 key 对应的 Fragment，隐藏其余的；还没有加入时先创建并加入
     */
    public void showOrLoad(int key) {
        // An unconfigured key or a destroyed host manager makes this a no-op, and the shown key
        // stays as it was.
        if (mConfigs.get(key) == null || isDestroyed()) {
            return;
        }
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // Hiding the others and adding or showing this one in the same transaction keeps the
        // container from ever showing two fragments at once.
        hideOthers(ft, key);
        Fragment fragment = findFragment(key);
        if (fragment == null) {
            add(ft, key);
        } else {
            ft.show(fragment);
        }
        // Runs the transaction now and tolerates already-saved instance state. It therefore works
        // just after onSaveInstanceState, but this change may not be restored.
        ft.commitNowAllowingStateLoss();
        setShowKey(key);
    }

    /**
     * 显示 key 对应的 Fragment，隐藏其余的；已经加入的实例会被替换为新建的（重新加载数据）。
     * 其余配置的 Fragment 也一并加入（隐藏），以便它们同时收到随后送来的数据
     */
    public void showAndLoad(int key) {
        if (mConfigs.get(key) == null || isDestroyed()) {
            return;
        }
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        hideOthers(ft, key);
        // Removing the old instance and adding a fresh one under the same tag in one transaction
        // gives a new fragment built from the config arguments. The old fragment's state is
        // dropped.
        Fragment old = findFragment(key);
        if (old != null) {
            ft.remove(old);
        }
        add(ft, key);
        ft.commitNowAllowingStateLoss();
        setShowKey(key);
        // Runs after setShowKey, so the key just added is found and left visible, and every other
        // missing key is added hidden.
        preLoadAllFragments();
    }

    /**
     * 当前显示的 Fragment；还没有切换过时（如界面重建后）为已加入且未隐藏的那个，没有时为 null
     */
    public Fragment getShowFragment() {
        // Uses the remembered key first. After a rebuild mHasShowKey is false, so the loop looks
        // for the visible restored fragment by tag, checking keys in ascending order.
        if (mHasShowKey) {
            return findFragment(mShowKey);
        }
        for (int i = 0; i < mConfigs.size(); i++) {
            Fragment fragment = findFragment(mConfigs.keyAt(i));
            if (fragment != null && fragment.isAdded() && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * 一次创建并加入全部还没有加入的 Fragment（隐藏），之后切换只是显示、隐藏
     */
    public void preLoadAllFragments() {
        if (isDestroyed()) {
            return;
        }
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        for (int i = 0; i < mConfigs.size(); i++) {
            int key = mConfigs.keyAt(i);
            if (findFragment(key) == null) {
                Fragment fragment = add(ft, key);
                // When nothing has been shown yet, every new fragment is hidden. Only the current
                // key's fragment, if it had to be added here, stays visible.
                if (!mHasShowKey || key != mShowKey) {
                    ft.hide(fragment);
                }
            }
        }
        ft.commitNowAllowingStateLoss();
    }

    /**
     * 移除全部已加入的 Fragment
     */
    public void clearAllFragments() {
        // This is reset first, so getShowFragment falls back to scanning even when the host is
        // destroyed.
        mHasShowKey = false;
        if (!isDestroyed()) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            for (int i = 0; i < mConfigs.size(); i++) {
                Fragment fragment = findFragment(mConfigs.keyAt(i));
                if (fragment != null) {
                    ft.remove(fragment);
                }
            }
            ft.commitNowAllowingStateLoss();
        }
        // The map is cleared in every case, so later lookups go back to the host manager by tag
        // instead of returning removed instances.
        mFragments.clear();
    }

    private void hideOthers(FragmentTransaction ft, int key) {
        for (int i = 0; i < mConfigs.size(); i++) {
            int other = mConfigs.keyAt(i);
            if (other != key) {
                Fragment fragment = findFragment(other);
                if (fragment != null) {
                    ft.hide(fragment);
                }
            }
        }
    }

    private void setShowKey(int key) {
        mShowKey = key;
        mHasShowKey = true;
    }

    private Fragment findFragment(int key) {
        // Looks in the map first and then in the host manager by tag. A hit by tag, such as a
        // fragment restored after recreation, is stored in the map so it is never added a second
        // time.
        Fragment fragment = mFragments.get(key);
        if (fragment == null) {
            fragment = mFragmentManager.findFragmentByTag(tagOf(key));
            if (fragment != null) {
                mFragments.put(key, fragment);
            }
        }
        return fragment;
    }

    private Fragment add(FragmentTransaction ft, int key) {
        Fragment fragment = newFragment(key);
        ft.add(mContainerViewId, fragment, tagOf(key));
        // Stored before the commit, so a following findFragment for the same key returns this
        // instance without waiting for the transaction.
        mFragments.put(key, fragment);
        return fragment;
    }

    private Fragment newFragment(int key) {
        Config config = mConfigs.get(key);
        try {
            // The fragment class needs a public no-argument constructor. Any failure becomes an
            // IllegalStateException that names the class.
            Fragment fragment = config.clazz.newInstance();
            if (config.args != null) {
                // Each instance gets its own copy of the configured Bundle, so a fragment that
                // changes its arguments does not affect later instances.
                fragment.setArguments(new Bundle(config.args));
            }
            return fragment;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("can not create " + config.clazz.getName(), e);
        }
    }

    private boolean isDestroyed() {
        return mFragmentManager.isDestroyed();
    }

    private static String tagOf(int key) {
        // Key 2 gives the tag "FragmentManager:2", which is how instances are found again after
        // recreation.
        return TAG_PREFIX + key;
    }

    private static class Config {
        final Class<? extends Fragment> clazz;
        final Bundle args;

        Config(Class<? extends Fragment> clazz, Bundle args) {
            this.clazz = clazz;
            this.args = args;
        }
    }

    public static class Builder {
        private int containerViewId;
        private android.support.v4.app.FragmentManager fragmentManager;
        private final SparseArray<Config> configs = new SparseArray<>();

        public Builder() {
        }

        /** 放 Fragment 的容器 id */
        public Builder containerViewId(int containerViewId) {
            this.containerViewId = containerViewId;
            return this;
        }

        /** Activity 的 getSupportFragmentManager() 或 Fragment 的 getChildFragmentManager() */
        public Builder fragmentManager(android.support.v4.app.FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
            return this;
        }

        public Builder config(Class<? extends Fragment> clazz, int key) {
            return config(clazz, key, null);
        }

        /** @param args 创建 Fragment 时作为其参数 */
        public Builder config(Class<? extends Fragment> clazz, int key, Bundle args) {
            // Configuring the same key twice keeps only the last class and arguments.
            configs.put(key, new Config(clazz, args));
            return this;
        }

        /**
         * Both containerViewId and fragmentManager must be set before this call; build itself
         * checks neither.
         */
        public FragmentManager build() {
            return new FragmentManager(this);
        }
    }
}
