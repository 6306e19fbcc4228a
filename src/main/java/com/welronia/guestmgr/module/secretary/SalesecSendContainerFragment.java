/*
 * Holds two tabs, each showing a SalesecSendListFragment as a child fragment: tab 1 with
 * isRecommend false, tab 2 with true. Choosing a radio button adds that tab's list once, then
 * hides every child and shows the chosen one, so both lists stay alive between switches. The
 * current tab survives state saves, and firstLoadData checks the matching button to build it. The
 * title bar's right button posts CLICKEVENT_OF_SALE_SEC_SEND with whether tab 2 is active.
 */
package com.welronia.guestmgr.module.secretary;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.welronia.guestmgr.MainActivity;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseAttachFragment;
import com.welronia.guestmgr.config.AppEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SalesecSendContainerFragment extends BaseAttachFragment<MainActivity> implements RadioGroup.OnCheckedChangeListener {

    private static final String KEY_TAB = "key_tab";
    private int curTab;

    private RadioButton radioButton1, radioButton2;

    /**
     * Returns the instance already held by the manager under its cache tag, if any; otherwise a
     * new one that the caller still has to add.
     */
    public static SalesecSendContainerFragment newInstance(FragmentManager fragmentManager) {
        SalesecSendContainerFragment fragment = (SalesecSendContainerFragment) fragmentManager.findFragmentByTag(tagOfCache(SalesecSendContainerFragment.class));

        if (null == fragment) {
            fragment = new SalesecSendContainerFragment();
        }

        return fragment;
    }

    public SalesecSendContainerFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_salesec_send_container, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Tab 1 is the default both for a fresh start and for a saved state without KEY_TAB.
        if (null != savedInstanceState) {
            curTab = savedInstanceState.getInt(KEY_TAB, 1);
        } else {
            curTab = 1;
        }

        view.findViewById(R.id.id_main_titlebar_base_2_left).setOnClickListener(this);
        view.findViewById(R.id.id_main_titlebar_base_2_right).setOnClickListener(this);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.salesec_send_container_radio);
        radioGroup.setOnCheckedChangeListener(this);
        radioButton1 = (RadioButton) view.findViewById(R.id.salesec_send_container_radio_1);
        radioButton2 = (RadioButton) view.findViewById(R.id.salesec_send_container_radio_2);
    }

    @Override
    protected void firstLoadData() {
        // Checking a button that is not checked yet fires onCheckedChanged, which builds and shows
        // that tab.
        if (curTab == 1) {
            radioButton1.setChecked(true);
        } else {
            radioButton2.setChecked(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_TAB, curTab);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than radio_1 is treated as tab 2.
        if (checkedId == R.id.salesec_send_container_radio_1) {
            curTab = 1;
            showWhichTab(false);
        } else {
            curTab = 2;
            showWhichTab(true);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.id_main_titlebar_base_2_left) {
            getActivity().onBackPressed();
        } else if (id == R.id.id_main_titlebar_base_2_right) {
            // The payload is false for tab 1 and true for tab 2, the same value the tab passes as
            // isRecommend.
            EventBus.getDefault().post(new AppEvent<>(AppEvent.Type.CLICKEVENT_OF_SALE_SEC_SEND, curTab == 1 ? false : true));
        }
    }

    private void showWhichTab(boolean isRecommend) {
        // newInstance looks the list up by a tag that depends on isRecommend, so each tab keeps
        // its own instance.
        SalesecSendListFragment salesecSendListFragment = SalesecSendListFragment.newInstance(getChildFragmentManager(), isRecommend);
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // The list is added only once, under tagOfCache(isRecommend), so newInstance finds it on
        // later switches.
        if (!salesecSendListFragment.isAdded()) {
            fragmentTransaction.add(R.id.salesec_send_container_fragment, salesecSendListFragment, SalesecSendListFragment.tagOfCache(isRecommend));
        }

        // The child list is read before this transaction's add, so a newly added list is not in
        // it; hiding every child and then showing the chosen one within the same transaction
        // leaves only that list visible.
        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                fragmentTransaction.hide(fragment);
            }
        }
        fragmentTransaction.show(salesecSendListFragment).commit();
    }
}
