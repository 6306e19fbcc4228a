/*
 * Hosts the data screens and shows one child by the current role: 2 DepartmentDataFragment, 3
 * CompanyDataFragment, 4 ZCPerformanceFragment, under a shared title bar and pull-to-refresh. It
 * drives the children only through the event bus. Pull-to-refresh and the state view's retry post
 * EVENT_DATA_REFRESH_START, and a child's END or ERROR event stops the spinner and dismisses the
 * dialog. For role 4 the title bar's right text becomes a date picker whose choice is posted as
 * EVENT_DATA_TIME_CLICK with a range.
 */
package com.welronia.guestmgr.module.data;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.welronia.guestmgr.MainActivity;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseAttachFragment;
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.config.PreferUtils;
import com.welronia.guestmgr.helper.PopWindowHelper;
import com.welronia.guestmgr.manager.FragmentManager;
import com.welronia.guestmgr.utils.FragmentStateUtil;
import com.welronia.guestmgr.utils.RippleUtil;
import com.welronia.guestmgr.utils.TimeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 数据统计主Fragment 根据不同角色显示不同
 */
public class DataContainerFragment extends BaseAttachFragment<MainActivity> implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener, FragmentStateUtil.OnStateClickListner {
    /**
     * The app's own FragmentManager, not Android's; it maps role numbers to child fragment classes
     * placed in main_data_container.
     */
    private FragmentManager master;
    private TextView tvRight;

    private PullToRefreshScrollView refreshView;
    private FragmentStateUtil stateUtil;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate so it exists before onViewCreated calls showOrLoad; it uses the child
        // fragment manager so the children live inside this fragment.
        master = new FragmentManager.Builder().containerViewId(R.id.main_data_container)
                .fragmentManager(getChildFragmentManager()).config(DepartmentDataFragment.class, 2)
                .config(CompanyDataFragment.class, 3)
                .config(ZCPerformanceFragment.class, 4)
                .build();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        // Registered with the view and unregistered in onDestroyView, because the handler touches
        // refreshView and stateUtil, which exist only while the view does.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_data_container, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stateUtil = new FragmentStateUtil(this, view);
        refreshView = (PullToRefreshScrollView) view.findViewById(R.id.main_data_refresh);
        refreshView.setOnRefreshListener(this);
        view.findViewById(R.id.id_main_titlebar_base_2_left).setOnClickListener(this);
        RippleUtil.applyRipple(view.findViewById(R.id.id_main_titlebar_base_2_left));
        tvRight = (TextView) view.findViewById(R.id.id_main_titlebar_base_2_right);
        TextView title = (TextView) view.findViewById(R.id.id_main_titlebar_base_2_title);
        //显示对应角色界面
        int role = PreferUtils.curRole();
        // The role chooses the title, and only role 4 gets the date selector on the right; roles
        // other than 2 to 4 leave the title as inflated.
        switch (role) {
            case 2:
                title.setText(String.format("%s", PreferUtils.getUserBean().organization.name));
                break;
            case 3:
                title.setText("数据统计");
                break;
            case 4:
                title.setText("数据统计");
                tvRight.setText("今日");
                tvRight.setVisibility(View.VISIBLE);
                tvRight.setOnClickListener(this);
                break;
        }
        master.showOrLoad(role);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.id_main_titlebar_base_2_right) {
            PopWindowHelper.showListPopupWindow(getActivity(), tvRight, TimeUtils.DATES, this);
        }
    }

    @Override
    protected void firstLoadData() {

    }

    @Override
    protected void refreshData() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last DATES entry opens the custom range dialog; other entries map their label to a
        // range through strToRange.
        if (position == TimeUtils.DATES.size() - 1) {
            DateRangeChooseDialog.newInstance().setCallback(new DateRangeChooseDialog.Callback() {
                @Override
                public void onCallback(String[] range) {
                    tvRight.setText(TimeUtils.rangeToStr(range));
                    EventBus.getDefault().post(new AppEvent<>(AppEvent.Type.EVENT_DATA_TIME_CLICK, range));
                }
            }).show(getChildFragmentManager(), "DateRangeChooseDialog");
        } else {
            tvRight.setText(TimeUtils.DATES.get(position));
            EventBus.getDefault().post(new AppEvent<>(AppEvent.Type.EVENT_DATA_TIME_CLICK, TimeUtils.strToRange
                    (TimeUtils.DATES.get(position))));
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Children reload on this event; the spinner stops only when one of them posts END or
        // ERROR back.
        EventBus.getDefault().post(new AppEvent<>(AppEvent.Type.EVENT_DATA_REFRESH_START, true));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(AppEvent event) {
        if (event.type == AppEvent.Type.EVENT_DATA_REFRESH_END) {
            // END also switches the state view back to normal; ERROR leaves it as it is.
            refreshView.onRefreshComplete();
            dismissDialog();
            stateUtil.changeToNormal();
        } else if (event.type == AppEvent.Type.EVENT_DATA_REFRESH_ERROR) {
            refreshView.onRefreshComplete();
            dismissDialog();
        }
    }

    @Override
    public void OnStateClick() {
        // Retry from the state view; the dialog shown here is dismissed by the END or ERROR branch
        // of onBusEvent.
        showDialog();
        EventBus.getDefault().post(new AppEvent<>(AppEvent.Type.EVENT_DATA_REFRESH_START, true));
    }
}
