/*
 * Shows one tab's ranked rows of statistics, as either a team list or a project list, and drives
 * its paging through the event bus. Pull-up posts a refresh request carrying this page's type, and
 * the matching refresh-complete event brings back a DetailOfRole23List. That list is turned into
 * adapter rows whose count is the total chosen by type. The parent fragment must be an
 * ItemInStatisticsDataDetailFragment, which asks canScroll() before handing scrolling to this
 * list. A tapped row opens a team-detail or sales-performance screen for the remembered date
 * range.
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
import com.welronia.guestmgr.base.BaseViewPagerFragment;
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.entity.DetailOfRole23List;
import com.welronia.guestmgr.entity.ListToItemOfDataDetail23Event;
import com.welronia.guestmgr.entity.PerfromBean;
import com.welronia.guestmgr.module.team.SalesPerformanceDetailsActivity;
import com.welronia.guestmgr.module.team.TeamDetailsActivity;
import com.welronia.guestmgr.utils.TimeUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 统计数据 item 的列表
 */
public class ListInItemStatisticsDataFragment extends BaseViewPagerFragment implements ItemInStatisticsDataDetailFragment.ConsortScrollListener, PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
    private static final String TAG = ListInItemStatisticsDataFragment.class.getSimpleName();
    /**
     * Selects which half of the response fills the list: TUANDUI (0) reads agent data and XIANGMU
     * (1) reads building data; it comes from the "dataType" argument.
     */
    @Type
    private int dataType = 0;
    /**
     * From the "flag" argument; when false every row click opens TeamDetailsActivity, and when
     * true team rows open SalesPerformanceDetailsActivity instead.
     */
    private boolean flag;

    @IntDef({0, 1})
    @Retention(RetentionPolicy.SOURCE)
    protected @interface Type {
    }

    public static final int TUANDUI = 0;
    public static final int XIANGMU = 1;
    /**
     * Assigned in onViewCreated, so methods that use it before the view exists would hit null;
     * canScroll checks for that.
     */
    private PullToRefreshListView mListView;
    /**
     * One of StatisticsDataDetailActivity's dataType values (0–3); it picks which total each row
     * shows and which events this page accepts.
     */
    private int type = 0;
    /**
     * Start and end of the current date range, replaced by the range of each accepted refresh
     * event and turned back into a label on row clicks.
     */
    private String[] range = new String[2];
    /**
     * Created together with the list in onViewCreated and refilled only from onBusEvent.
     */
    private ListInItemInDataDetailOfRole23Adapter adapter;

    public ListInItemStatisticsDataFragment() {
        range = TimeUtils.strToRange("今日");
    }

    @Override
    public boolean canScroll() {
        // True only when the list has a first row whose top edge sits exactly at 0 while position
        // 0 is the first visible one, so the list is scrolled fully to its top.
        return mListView != null
                && mListView.getRefreshableView().getChildAt(0) != null
                && (mListView.getRefreshableView().getFirstVisiblePosition() == 0 && mListView.getRefreshableView().getChildAt(0).getTop() == 0);
    }

    @Override
    protected void InitData(boolean isFirst) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // getArguments() must not be null; a missing int key reads as 0, so an absent "type" means
        // CHENGJIAO and an absent "dataType" means TUANDUI.
        type = getArguments().getInt("type");
        dataType = getArguments().getInt("dataType");
        flag = getArguments().getBoolean("flag");
        // Registers this list with the parent fragment as soon as it is created; onHiddenChanged
        // registers it again whenever it is shown.
        updateScrollCallback();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(AppEvent event) {
        if (event.type == AppEvent.Type.EVENT_REFRESH_COMPLETE_DATA_DETAIL23 && isAdded()) {
            // Stops the refresh spinner for every refresh-complete event, including those meant
            // for another page's type.
            mListView.onRefreshComplete();
            DetailOfRole23List data = (DetailOfRole23List) event.value;
            // Data is applied only when it is the initial load or its type equals this page's
            // type, so the other pages ignore answers to one page's request.
            if (data != null && (data.isInitData || data.type == type)) {
                range = data.range;
                List<ListInItemInDataDetailOfRole23Adapter.Data> newDatas = new ArrayList<>();
                // Project rows store -1 for both orgId and firstOrgId because building data
                // carries no organisation ids; onItemClick turns the -1 firstOrgId into an empty
                // string.
                if (dataType == XIANGMU) {
                    for (DetailOfRole23List.DatasBean.BuildingDataBean bean : data.getDatas().getBuildingData()) {
                        newDatas.add(new ListInItemInDataDetailOfRole23Adapter.Data(bean.getName(),
                                type2XiangmuTotal(type, bean), bean.getId(), -1, -1));
                    }
                } else {
                    for (DetailOfRole23List.DatasBean.AgentDataBean bean : data.getDatas().getAgentData()) {
                        newDatas.add(new ListInItemInDataDetailOfRole23Adapter.Data(bean.getName(),
                                type2TuanduiTotal(type, bean), bean.getId(), bean.getOrgId(), bean.getFirstOrgId()));
                    }
                }
                // The isloadMore flag from the response is passed through, so the adapter can tell
                // a load-more result from a fresh load.
                adapter.notifyDataUpdate(newDatas, data.isloadMore);
            }
        }
    }

    /**
     * Maps a page type to the matching building total; for example DAOFANG (1) returns
     * getVisitTotal(), and a value outside 0–3 returns 0.
     */
    static int type2XiangmuTotal(@StatisticsDataDetailActivity.dataType int type, DetailOfRole23List.DatasBean.BuildingDataBean bean) {
        int dealTotal = 0;
        switch (type) {
            case StatisticsDataDetailActivity.CHENGJIAO:
                dealTotal = bean.getDealTotal();
                break;
            case StatisticsDataDetailActivity.DAOFANG:
                dealTotal = bean.getVisitTotal();
                break;
            case StatisticsDataDetailActivity.BAOBEI:
                dealTotal = bean.getConsultTotal();
                break;
            case StatisticsDataDetailActivity.TUOKE:
                dealTotal = bean.getCustomerTotal();
                break;
        }
        return dealTotal;
    }

    /**
     * Same mapping as type2XiangmuTotal but reads the agent (team) totals.
     */
    static int type2TuanduiTotal(@StatisticsDataDetailActivity.dataType int type, DetailOfRole23List.DatasBean.AgentDataBean bean) {
        int dealTotal = 0;
        switch (type) {
            case StatisticsDataDetailActivity.CHENGJIAO:
                dealTotal = bean.getDealTotal();
                break;
            case StatisticsDataDetailActivity.DAOFANG:
                dealTotal = bean.getVisitTotal();
                break;
            case StatisticsDataDetailActivity.BAOBEI:
                dealTotal = bean.getConsultTotal();
                break;
            case StatisticsDataDetailActivity.TUOKE:
                dealTotal = bean.getCustomerTotal();
                break;
        }
        return dealTotal;
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate.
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
        // Only pulling from the end of the list is enabled, which leads to onPullUpToRefresh and
        // its load-more request.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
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
        if (!hidden) {
            updateScrollCallback();
        }
    }

    /**
     * A parent that is null or of another type makes the cast or the call throw; that exception is
     * rethrown as a RuntimeException with a message.
     */
    private void updateScrollCallback() {
        try {
            ItemInStatisticsDataDetailFragment fragment = (ItemInStatisticsDataDetailFragment) getParentFragment();
            fragment.setConsortScrollListener(this);
        } catch (Exception e) {
            throw new RuntimeException("ListInItemInDataOfRole2And3Fragment 必须由 ItemInDataDetailOfRole2And3Fragment 管理");
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Posts a request with load-more off for this page's type; whoever handles
        // EVENT_REFRESH_REQUEST_DATA_DETAIL23 answers with the complete event handled above.
        EventBus.getDefault().post(new AppEvent<>(AppEvent.Type.EVENT_REFRESH_REQUEST_DATA_DETAIL23, new ListToItemOfDataDetail23Event(false, type)));
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Same request as the pull-down one, but with load-more on.
        EventBus.getDefault().post(new AppEvent<>(AppEvent.Type.EVENT_REFRESH_REQUEST_DATA_DETAIL23, new ListToItemOfDataDetail23Event(true, type)));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is skipped, and list position p reads adapter item p - 1.
        if (position != 0) {
            String firstOrgId = "";
            // A firstOrgId of -1 (all project rows) becomes an empty string; any other value
            // becomes its decimal text, for example 57 gives "57".
            if (adapter.getItem(position - 1).firstOrgId == -1) {
                firstOrgId = "";
            } else {
                firstOrgId += adapter.getItem(position - 1).firstOrgId;
            }
            if (!flag) {
                // Without flag, team rows open with kind 1 and project rows with kind 2, each
                // passing the date mark as text.
                TeamDetailsActivity.startAction(getActivity()
                        , "" + adapter.getItem(position - 1).id
                        , "" + dateName2Mark(TimeUtils.rangeToStr(range))
                        , adapter.getItem(position - 1).name
                        , dataType == TUANDUI ? 1 : 2
                        , firstOrgId
                );
            } else if (dataType == TUANDUI) {
                int mark = dateName2Mark(TimeUtils.rangeToStr(range));
                // Date marks 1–3 are passed as text, while mark 4 is passed as null; mark 4 covers
                // "全部" and any label dateName2Mark does not know.
                SalesPerformanceDetailsActivity.toSalesPerformanceDetailsActivity(getActivity(),
                        new PerfromBean(adapter.getItem(position - 1).name, adapter.getItem(position - 1).id)
                        , null
                        , mark == 4 ? null : mark + ""
                        , 1
                        , adapter.getItem(position - 1).orgId
                );

            } else {
                // With flag set, project rows still open TeamDetailsActivity with kind 2.
                TeamDetailsActivity.startAction(getActivity(), ""
                        + adapter.getItem(position - 1).id
                        , "" + dateName2Mark(TimeUtils.rangeToStr(range))
                        , adapter.getItem(position - 1).name
                        , 2
                        , firstOrgId
                );
            }
        }
    }

    /**
     * Turns a range label from TimeUtils.rangeToStr into a mark: "今日" 1, "本周" 2, "本月" 3, and "全部"
     * or anything else 4.
     */
    static int dateName2Mark(String date) {
        switch (date) {
            case "今日":
                return 1;
            case "本周":
                return 2;
            case "本月":
                return 3;
            case "全部":
                return 4;
            default:
                return 4;
        }
    }
}
