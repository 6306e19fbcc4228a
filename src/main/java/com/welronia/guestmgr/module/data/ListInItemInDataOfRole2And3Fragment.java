/*
 * Shows one pull-to-refresh list of per-agent or per-project totals as a pager page, without
 * loading any data itself. Pulling the list posts a refresh-request event on the default EventBus
 * tagged with this page's statistic type. The reply comes back as a refresh-complete event, which
 * is filtered by type, mapped into adapter rows and handed to the adapter with its load-more flag.
 * The date range carried by the reply is kept and, on a row tap, turned into a numeric mark for a
 * team or sales detail screen chosen by the current role. The parent fragment must be
 * ItemInDataDetailOfRole2And3Fragment, because this page registers itself as its scroll listener.
 */
package com.welronia.guestmgr.module.data;

import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.adapter.ListInItemInDataDetailOfRole23Adapter;
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.base.BaseViewPagerFragment;
import com.welronia.guestmgr.entity.DetailOfRole23List;
import com.welronia.guestmgr.entity.ListToItemOfDataDetail23Event;
import com.welronia.guestmgr.entity.PerfromBean;
import com.welronia.guestmgr.module.team.SalesPerformanceDetailsActivity;
import com.welronia.guestmgr.module.team.TeamDetailsActivity;
import com.welronia.guestmgr.utils.RoleUtil;
import com.welronia.guestmgr.utils.TimeUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 * 主管 经纪人 项目统计详情页面的 列表 支持上下拉
 * 数据和过滤条件由 {@link com.welronia.guestmgr.module.data.ItemInDataDetailOfRole2And3Fragment}
 * 管理
 *
 */
public class ListInItemInDataOfRole2And3Fragment extends BaseViewPagerFragment implements ItemInDataDetailOfRole2And3Fragment.ConsortScrollListener , PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {

    private static final String TAG = ListInItemInDataOfRole2And3Fragment.class.getSimpleName();

    /**
     * Limits dataType to two values: TUANDUI lists agent rows and XIANGMU lists building rows.
     * With source retention it only serves compile-time checks.
     */
    @IntDef({TUANDUI, XIANGMU})
    @Retention(RetentionPolicy.SOURCE)
    protected @interface Type {
    }

    public static final int TUANDUI = 0;
    public static final int XIANGMU = 1;

    private PullToRefreshListView mListView;
    private ListInItemInDataDetailOfRole23Adapter adapter;

    /**
     * Chooses which list of the reply is shown; overwritten from the "dataType" argument in
     * onCreate.
     */
    private int dataType = TUANDUI;

    /**
     * Statistic index 0 to 3 from the "type" argument; it picks which total each row shows and
     * tags outgoing refresh requests, so replies for other types are ignored.
     */
    private int type = 0;
    /**
     * Two-element range that later row taps turn back into a date name; each accepted reply
     * replaces it.
     */
    private String [] range = new String[2];

    public ListInItemInDataOfRole2And3Fragment() {
        // Starts with today's range, so a tap before any reply still has a range to convert.
        range = TimeUtils.strToRange("今日");
    }

    @Override
    public boolean canScroll() {
        // True only when the list has a first child at position 0 whose top is exactly 0. The
        // result is false before onViewCreated or while the list is empty, so the parent can tell
        // whether the list is scrolled to its top.
        return mListView != null && mListView.getRefreshableView().getChildAt(0) != null &&
                mListView.getRefreshableView().getFirstVisiblePosition()==0
                && mListView.getRefreshableView().getChildAt(0).getTop() == 0;
    }

    @Override
    protected void InitData(boolean isFirst) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration spans onCreate to onDestroy, matching the unregister there.
        EventBus.getDefault().register(this);

        // A missing key reads as 0, which means TUANDUI and the deal total; a fragment created
        // without arguments fails here.
        type = getArguments().getInt("type");
        dataType = getArguments().getInt("dataType");
        // Registers with the parent now and again each time the page is shown.
        updateScrollCallback();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(AppEvent event) {
        switch (event.type) {
            case EVENT_REFRESH_COMPLETE_DATA_DETAIL23:
                if (isAdded()) {
                    // Stops the refresh indicator for every reply, including replies for another
                    // type or with null data.
                    mListView.onRefreshComplete();
                    DetailOfRole23List data = (DetailOfRole23List) event.value;
                    if (data != null) {
                        // Initial-load replies are accepted whatever their type; any other reply
                        // only when its type equals this page's.
                        if (data.isInitData == true || data.type == type) {

                            range = data.range;

                            List<ListInItemInDataDetailOfRole23Adapter.Data> newDatas = new ArrayList<>();

                            // Example: on a XIANGMU page with type 1, each building row shows its
                            // visit total next to its name, keyed by its id.
                            if (dataType == XIANGMU) {
                                for (DetailOfRole23List.DatasBean.BuildingDataBean bean : data.getDatas().getBuildingData()) {
                                    newDatas.add(new ListInItemInDataDetailOfRole23Adapter.Data(bean.getName(), type2XiangmuTotal(type, bean),bean.getId()));
                                }

                            } else {
                                for (DetailOfRole23List.DatasBean.AgentDataBean bean : data.getDatas().getAgentData()) {
                                    newDatas.add(new ListInItemInDataDetailOfRole23Adapter.Data(bean.getName(), type2TuanduiTotal(type, bean), bean.getId()));
                                }
                            }
                            adapter.notifyDataUpdate(newDatas, data.isloadMore);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Maps the index to a building total: 0 deal, 1 visit, 2 consult, 3 customer; any other index
     * yields 0.
     */
    static int type2XiangmuTotal(int type, DetailOfRole23List.DatasBean.BuildingDataBean bean) {
        int num = 0;
        switch (type) {
            case 0:
                num = bean.getDealTotal();
                break;
            case 1:
                num = bean.getVisitTotal();
                break;
            case 2:
                num = bean.getConsultTotal();
                break;
            case 3:
                num = bean.getCustomerTotal();
                break;
        }
        return num;
    }

    /**
     * Same mapping as type2XiangmuTotal, applied to agent rows.
     */
    static int type2TuanduiTotal(int type, DetailOfRole23List.DatasBean.AgentDataBean bean) {
        int num = 0;
        switch (type) {
            case 0:
                num = bean.getDealTotal();
                break;
            case 1:
                num = bean.getVisitTotal();
                break;
            case 2:
                num = bean.getConsultTotal();
                break;
            case 3:
                num = bean.getCustomerTotal();
                break;
        }
        return num;
    }

    @Override
    public void onDestroy() {

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.fragment_list_data_detail_role23, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mListView = (PullToRefreshListView) view.findViewById(R.id.fragment_list_data_detail_role23_list);

        // Only the pull-from-end gesture is enabled on the list.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        // The adapter is created here, so onBusEvent and onItemClick rely on the view having been
        // created.
        mListView.setAdapter(adapter = new ListInItemInDataDetailOfRole23Adapter());

        mListView.setOnRefreshListener(this);

        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-registers when the page becomes visible again, so the parent's callback points at the
        // page being shown.
        if (!hidden) {
            updateScrollCallback();
        }
    }

    private void updateScrollCallback() {
        try {
            // Any failure, such as a parent of another type or no parent at all, is rethrown as a
            // RuntimeException naming the required parent.
            ItemInDataDetailOfRole2And3Fragment fragment = (ItemInDataDetailOfRole2And3Fragment) getParentFragment();
            fragment.setConsortScrollListener(this);
        } catch (Exception e) {
            throw new RuntimeException("ListInItemInDataOfRole2And3Fragment 必须由 ItemInDataDetailOfRole2And3Fragment 管理");
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Posts false with this page's type; pull-up posts true, so the receiver can tell the two
        // requests apart.
        EventBus.getDefault().post(new AppEvent(AppEvent.Type.EVENT_REFRESH_REQUEST_DATA_DETAIL23,new ListToItemOfDataDetail23Event(false,type)));
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

        EventBus.getDefault().post(new AppEvent(AppEvent.Type.EVENT_REFRESH_REQUEST_DATA_DETAIL23,new ListToItemOfDataDetail23Event(true,type)));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The list's header takes position 0, so tapping it does nothing and every other position
        // maps to adapter index position - 1.
        if (position != 0) {

            // Role 3 opens team details for both lists; the last argument is 1 for agent rows and
            // 2 for project rows.
            if (3 == RoleUtil.curRole()) {//主管
                TeamDetailsActivity.startAction(getActivity(), ((ListInItemInDataDetailOfRole23Adapter.Data) adapter.getItem(position - 1)).id + "", dateName2Mark(TimeUtils.rangeToStr(range)) + "", ((ListInItemInDataDetailOfRole23Adapter.Data) adapter.getItem(position - 1)).name, dataType == TUANDUI ? 1 : 2);

            } else if (2 == RoleUtil.curRole()) {//经纪人

                if (dataType == TUANDUI) {
                    // Example: a range that converts to "本周" gives mark 2. Mark 4 covers "全部" and
                    // any unmatched name, and it is sent as null instead of "4".
                    int mark = dateName2Mark(TimeUtils.rangeToStr(range));
                    SalesPerformanceDetailsActivity.toSalesPerformanceDetailsActivity(getActivity(), new PerfromBean(((ListInItemInDataDetailOfRole23Adapter.Data) adapter.getItem(position - 1)).name, ((ListInItemInDataDetailOfRole23Adapter.Data) adapter.getItem(position - 1)).id), null, mark == 4 ? null : mark + "", 1);

                } else {
                    TeamDetailsActivity.startAction(getActivity(), ((ListInItemInDataDetailOfRole23Adapter.Data) adapter.getItem(position - 1)).id + "", dateName2Mark(TimeUtils.rangeToStr(range)) + "", ((ListInItemInDataDetailOfRole23Adapter.Data) adapter.getItem(position - 1)).name, 2);
                }
            }
        }
    }


    /**
     * Maps a date name to 1 for today, 2 for this week and 3 for this month. "全部" and any other
     * name keep the default of 4.
     */
    static int dateName2Mark(String date) {
        int from = 4;
        switch (date) {
            case "今日":
                from = 1;
                break;
            case "本周":
                from = 2;
                break;
            case "本月":
                from = 3;
                break;
            case "全部":
                from = 4;
                break;
        }
        return from;
    }
}
