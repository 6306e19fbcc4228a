/*
 * Shows one data category (type 0 to 3, passed in arguments) as a pager page with a chart area, a
 * header total and two switchable child list fragments. The chart area has circle percentage
 * graphs and a line graph on its own date range (chartRange). The list area uses a separate range
 * and a page counter. Loading is driven by EventBus. The first pager switch onto this page
 * requests chart data and posts a list-request event. List-request events trigger an HTTP fetch on
 * the io scheduler, whose result is bound to the header and re-posted as a completion event.
 * onCreate must run first: it registers for events and builds the child fragment switcher that
 * onViewCreated shows.
 */
package com.welronia.guestmgr.module.data;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.base.BaseViewPagerFragment;
import com.welronia.guestmgr.entity.DetailOfRole23Chart;
import com.welronia.guestmgr.entity.DetailOfRole23List;
import com.welronia.guestmgr.entity.ListToItemOfDataDetail23Event;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpResultException;
import com.welronia.guestmgr.utils.DecimalUtil;
import com.welronia.guestmgr.manager.FragmentManager;
import com.welronia.guestmgr.utils.PopWindowUtil;
import com.welronia.guestmgr.utils.RoleUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.TimeUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;
import com.welronia.guestmgr.widget.ConsortLayout;
import com.welronia.guestmgr.widget.RadioBtnViews;
import com.welronia.guestmgr.widget.TotalOfDataView;
import com.welronia.guestmgr.widget.chart.ChartUnit;
import com.welronia.guestmgr.widget.chart.CircleGraph;
import com.welronia.guestmgr.widget.chart.LineGraph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 数据详情 role2 角色3
 */

public class ItemInDataDetailOfRole2And3Fragment extends BaseViewPagerFragment implements ConsortLayout.ConsortHelper,
        RadioBtnViews.OnBtnsClickListener, AdapterView.OnItemClickListener {

    /**
     * Header view showing the current total, the change percentage and its direction; rebound
     * after every successful list response and on completion events flagged as init data.
     */
    private TotalOfDataView totalOfDataView;
    /**
     * Collapsible header container; its hidden state decides whether the list date chooser opens a
     * popup or only toggles the header.
     */
    private ConsortLayout consortLayout;

    private static final String TAG = ItemInDataDetailOfRole2And3Fragment.class.getSimpleName();
    /**
     * Child fragment switcher built in onCreate with two list fragment entries, keys 0 and 1;
     * onViewCreated shows key 0 and the radio buttons switch between them.
     */
    private FragmentManager master;
    // 0 成交 1 到访 2 报备 3 拓客
    private int type = 0;
    // list页面的查询范围 默认今日
    private String[] range = TimeUtils.strToRange("今日");
    // 图表页面的查询范围 默认最近7天
    private String[] chartRange = TimeUtils.strToRange("最近7天");
    /**
     * Which of the three circle graphs is visible depends on type, set in onViewCreated.
     */
    private CircleGraph circleGraph1;
    private CircleGraph circleGraph2;
    private CircleGraph circleGraph3;
    private LineGraph lineGraph;
    private TextView tvChartChoose;
    private TextView tvListChoose;
    /**
     * Holds every chart and list request so that onDestroy can unsubscribe them all and stop
     * callbacks after teardown.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Makes the chart request and the first list-request event happen only once, the first time
     * the pager reports this page's type.
     */
    private boolean firstLoadChartData = true;
    /**
     * Set by onClick before a popup opens; tells onItemClick and refreshRangeAndRequest whether
     * the choice targets the chart range (DATES_LAST) or the list range (DATES).
     */
    private boolean isChooseLast;
    /**
     * Null until setConsortScrollListener is called; shouldOpen returns false while it is null.
     */
    private ConsortScrollListener mListener;
    /**
     * Page number sent with each list request; reset to 1 on refresh or list range change,
     * incremented before a load-more request.
     */
    private int currentPage = 1;

    /**
     * Type and range travel in the arguments bundle and are read back in onCreate; a null range
     * leaves the default list range in place.
     */
    public static ItemInDataDetailOfRole2And3Fragment newInstance(int type, String[] range) {
        ItemInDataDetailOfRole2And3Fragment fragment = new ItemInDataDetailOfRole2And3Fragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        bundle.putStringArray("RANGE", range);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 取消订阅
     */
    @Override
    public void onDestroy() {
        // Unregistering and unsubscribing here stop event handlers and pending request callbacks
        // from reaching views once the fragment is destroyed.
        EventBus.getDefault().unregister(this);
        if (!subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration pairs with the unregister in onDestroy, so events are received for the
        // whole fragment lifetime, not only while visible.
        EventBus.getDefault().register(this);
        this.type = getArguments().getInt("TYPE");
        // A range argument overrides the default list range only when present.
        String[] range = getArguments().getStringArray("RANGE");
        if (range != null) {
            this.range = range;
        }
        // Both child list fragments get the same type and differ only in dataType 0 or 1, matching
        // the left and right radio buttons.
        Bundle b1 = new Bundle();
        b1.putInt("type", type);
        b1.putInt("dataType", 0);
        Bundle b2 = new Bundle();
        b2.putInt("type", type);
        b2.putInt("dataType", 1);
        // 添加相应的 列表 fragment
        master = new FragmentManager.Builder()
                .fragmentManager(getChildFragmentManager())
                .containerViewId(R.id.item_data_detail_role23_fragment)
                .config(ListInItemInDataOfRole2And3Fragment.class, 0, b1)
                .config(ListInItemInDataOfRole2And3Fragment.class, 1, b2)
                .build();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_data_detail_role2_and_3, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View vCircleWrapper = view.findViewById(R.id.item_data_detail_role23_cicle_chart1_wrapper_wrapper);
        View vCircle1Wrapper = view.findViewById(R.id.item_data_detail_role23_cicle_chart1_wrapper);
        View vCircle2Wrapper = view.findViewById(R.id.item_data_detail_role23_cicle_chart2_wrapper);
        View vCircle3Wrapper = view.findViewById(R.id.item_data_detail_role23_cicle_chart3_wrapper);
        circleGraph1 = (CircleGraph) view.findViewById(R.id.item_data_detail_role23_cicle_chart1);
        circleGraph2 = (CircleGraph) view.findViewById(R.id.item_data_detail_role23_cicle_chart2);
        circleGraph3 = (CircleGraph) view.findViewById(R.id.item_data_detail_role23_cicle_chart3);
        lineGraph = (LineGraph) view.findViewById(R.id.item_data_detail_role23_line_chart);
        // Lets the line graph scroll horizontally when a long date range yields more points than
        // fit.
        lineGraph.setScrollAble(true);
        RadioBtnViews radioBtnViews = (RadioBtnViews) view.findViewById(R.id.item_data_detail_role23_radiobtns);
        radioBtnViews.setPaddingBtns(0);
        radioBtnViews.setCorner(0);
        TextView tvLeftRadioView = (TextView) view.findViewById(R.id.item_data_detail_role23_list_tuandui);
        // The left button label depends on the current role, with role 2 getting a different label
        // from any other role; the same text goes on the plain label shown for type 3.
        String leftName = "" + (RoleUtil.curRole() == 2 ? "销售员" : "团队");
        tvLeftRadioView.setText(leftName);
        radioBtnViews.setBtns(Arrays.asList(leftName, "项目"), Arrays.asList(Color.parseColor("#FF9B78"), Color.parseColor("#FF9B78")), 0);
        radioBtnViews.setOnBtnsClickListener(this);
        consortLayout = (ConsortLayout) view.findViewById(R.id.item_data_detail_role23_consortlayout);
        consortLayout.setHelper(this);
        totalOfDataView = (TotalOfDataView) view.findViewById(R.id.item_data_detail_role23_huanbi);
        // The header view and both date choosers share this fragment's onClick, which dispatches
        // by view id.
        totalOfDataView.setOnClickListener(this);
        tvChartChoose = (TextView) view.findViewById(R.id.item_data_detail_role23_chart_choose);
        tvChartChoose.setText(TimeUtils.rangeToStr(chartRange));
        tvChartChoose.setOnClickListener(this);
        tvListChoose = (TextView) view.findViewById(R.id.item_data_detail_role23_list_choose);
        tvListChoose.setText(TimeUtils.rangeToStr(range));
        tvListChoose.setOnClickListener(this);
        // Type chooses the visible circle graphs and the line graph colours. Types 2 and 3 hide
        // the whole circle area. Type 3 also hides the radio buttons and shows the plain label, so
        // only list 0 is reachable.
        switch (type) {
            case 0:
                // 成交 2个百分比
                vCircle1Wrapper.setVisibility(View.VISIBLE);
                circleGraph1.setColorOfCover(-9063452);
                vCircle2Wrapper.setVisibility(View.VISIBLE);
                circleGraph2.setColorOfCover(-24057);
                vCircle3Wrapper.setVisibility(View.GONE);
                lineGraph.setShaderAreaColors(-25736, 0);
                lineGraph.setPaintShaderColors(-25736, -1996514440, 872389496);
                break;
            case 1:
                // 到访
                vCircle1Wrapper.setVisibility(View.GONE);
                vCircle2Wrapper.setVisibility(View.GONE);
                vCircle3Wrapper.setVisibility(View.VISIBLE);
                circleGraph3.setColorOfCover(-9063452);
                lineGraph.setShaderAreaColors(-20714, 0);
                lineGraph.setPaintShaderColors(-20714, -1996509418, 872394518);
                break;
            case 2:
                // 报备
                vCircleWrapper.setVisibility(View.GONE);
                lineGraph.setShaderAreaColors(-7488799, 0);
                lineGraph.setPaintShaderColors(-7488799, -2003977503, 864926433);
                break;
            case 3:
                // 拓客
                vCircleWrapper.setVisibility(View.GONE);
                radioBtnViews.setVisibility(View.GONE);
                tvLeftRadioView.setVisibility(View.VISIBLE);
                lineGraph.setShaderAreaColors(-9319479, 0);
                lineGraph.setPaintShaderColors(-9319479, -2005808183, 863095753);
                break;
            default:
                break;
        }
        // Shows the first list fragment; its data arrives later through the list-request and
        // completion events rather than from here.
        master.showAndLoad(0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.item_data_detail_role23_chart_choose:
                // The chart chooser offers the DATES_LAST options, while the list chooser below
                // offers DATES; isChooseLast records which one is open.
                isChooseLast = true;
                PopWindowUtil.showFloatList(v, TimeUtils.DATES_LAST, this);
                break;
            case R.id.item_data_detail_role23_list_choose:
                // When the header is showing, a tap on the list chooser only collapses it; the
                // popup opens on a tap made while the header is hidden.
                if (!consortLayout.isHeaderHide()) {
                    adjustConsortBehavior();
                } else {
                    isChooseLast = false;
                    PopWindowUtil.showFloatList(v, TimeUtils.DATES, this);
                }
                break;
            case R.id.item_data_detail_role23_huanbi:
                adjustConsortBehavior();
                break;
            default:
                break;
        }
    }

    //<editor-fold desc="重载">
    @Override
    public boolean shouldOpen() {
        // The header may open only when a listener is set and it reports the content can scroll.
        return mListener != null && mListener.canScroll();
    }

    @Override
    public void onScrolling(float offset) {
    }
    //</editor-fold>

    private void adjustConsortBehavior() {
        // Toggles the header: hidden opens it, shown closes it.
        if (consortLayout.isHeaderHide()) {
            consortLayout.open();
        } else {
            consortLayout.close();
        }
    }

    /**
     * Left empty because loading is started by the page-change and list-request events in
     * onBusEvent.
     */
    @Override
    protected void InitData(boolean isFirst) {
    }

    /**
     * defer runs the synchronous HTTP call at subscription time on the io scheduler, turning
     * HttpResultException into an onError. A loading dialog is shown on subscribe, and both
     * results are handled on the main thread. chartRange is read when the call runs, so callers
     * must update it before calling.
     */
    private void requestChartData() {
        Subscription s = Observable.defer(new Func0<Observable<DetailOfRole23Chart>>() {
            @Override
            public Observable<DetailOfRole23Chart> call() {
                try {
                    // 此处为同步的
                    DetailOfRole23Chart data = HttpAction.instance().doSyncGetDataOfRole23Chart(null,
                            chartRange[0], chartRange[1]);
                    return Observable.just(data);
                } catch (HttpResultException e) {
                    return Observable.error(e);
                }
            }
        }).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                // getActivity() is null once the fragment is detached, so UI work is skipped then.
                if (getActivity() != null) {
                    showDialog();
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DetailOfRole23Chart>() {
                    @Override
                    public void call(DetailOfRole23Chart data) {
                        if (getActivity() != null) {
                            dismissDialog();
                            // Only types 0 and 1 have circle graphs. Rates are multiplied by 100
                            // to become percentages, so a rate of 0.5 becomes 50 before
                            // DecimalUtil.keep1Pint; types 2 and 3 fill only the line graph.
                            if (type == 0) {
                                // 饼图百分比
                                circleGraph1.showWithAnim((float) DecimalUtil.keep1Pint(
                                        data.getConsultToDealRate() * 100.0));
                                circleGraph2.showWithAnim((float) DecimalUtil.keep1Pint(
                                        data.getVisitedToDealRate() * 100.0));
                            } else if (type == 1) {
                                circleGraph3.showWithAnim((float) DecimalUtil.keep1Pint(
                                        data.getConsultToVisitRate() * 100.0));
                            }
                            // 折线图数据
                            data2Lines(data.getDayResults());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (getActivity() != null) {
                            dismissDialog();
                            AppMsgUtil.showAlert(getActivity(), throwable.getMessage() + "");
                        }
                    }
                });
        // Adding to the composite lets onDestroy cancel this request if it is still running.
        subscriptions.add(s);
    }

    /**
     * Builds one ChartUnit per day result, with the value field chosen by type, then feeds and
     * animates the line graph; a null list leaves the graph unchanged.
     */
    private void data2Lines(List<DetailOfRole23Chart.DayResultsBean> dayResults) {
        if (dayResults != null) {
            List<ChartUnit> lines = new ArrayList<>();
            for (int i = 0; i < dayResults.size(); i++) {
                String msg = "";
                if (!StringUtils.isBlank(dayResults.get(i).getName())) {
                    String[] temp = dayResults.get(i).getName().split("-");
                    // The label is the last dash-separated segment of the name, so "a-b-c" gives
                    // "c"; a name without a dash keeps the whole name.
                    msg = temp[temp.length - 1];
                } else {
                    // Blank names fall back to the position, so the fifth entry is labelled "4".
                    msg = i + "";
                }
                // The default branch shares type 3's field, so any type outside 0 to 2 charts
                // customer totals.
                switch (type) {
                    case 0:
                        // 成交
                        lines.add(new ChartUnit(dayResults.get(i).getDealTotal(), msg));
                        break;
                    case 1:
                        // 到访
                        lines.add(new ChartUnit(dayResults.get(i).getVisitTotal(), msg));
                        break;
                    case 2:
                        // 报备
                        lines.add(new ChartUnit(dayResults.get(i).getConsultTotal(), msg));
                        break;
                    case 3:
                    default:
                        // 拓客
                        lines.add(new ChartUnit(dayResults.get(i).getCustomerTotal(), msg));
                        break;
                }
            }
            // feedData must precede showWithAnim so the animation draws the new points.
            lineGraph.feedData(lines);
            lineGraph.showWithAnim();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last entry of each option list opens the custom range dialog. For example, with five
        // DATES entries, position 4 picks a custom list range. Any other position passes its
        // preset text straight on.
        if ((!isChooseLast && position == TimeUtils.DATES.size() - 1)
                || (isChooseLast && (position == TimeUtils.DATES_LAST.size() - 1))) {
            DateRangeChooseDialog.newInstance(isChooseLast)
                    .setCallback(new DateRangeChooseDialog.Callback() {
                        @Override
                        public void onCallback(String[] range) {
                            // The chosen range is turned into text and back by
                            // refreshRangeAndRequest, so the chooser label and the stored range
                            // come from the same string.
                            String dateStr = TimeUtils.rangeToStr(range);
                            refreshRangeAndRequest(dateStr);
                        }
                    })
                    .show(getChildFragmentManager(), "DateRangeChooseDialog");
        } else {
            if (isChooseLast) {
                refreshRangeAndRequest(TimeUtils.DATES_LAST.get(position));
            } else {
                refreshRangeAndRequest(TimeUtils.DATES.get(position));
            }
        }
    }

    /**
     * Routes by isChooseLast. The chart branch updates its label and chartRange, then re-requests
     * the chart. The list branch updates its label and range, resets to page 1 and requests a
     * non-init page. Ranges are set before requesting because the deferred calls read them when
     * they run.
     */
    private void refreshRangeAndRequest(String dateStr) {
        if (isChooseLast) {
            showDialog();
            // 图表时间选择
            tvChartChoose.setText(dateStr);
            chartRange = TimeUtils.strToRange(dateStr);
            requestChartData();
        } else {
            showDialog();
            // list时间选择
            tvListChoose.setText(dateStr);
            range = TimeUtils.strToRange(dateStr);
            currentPage = 1;
            requestListData(false);
        }
    }

    //<editor-fold desc="EventBus">
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(AppEvent event) {
        // Three event kinds are handled: list-request, list-complete and pager page change.
        if (event.type == AppEvent.Type.EVENT_REFRESH_REQUEST_DATA_DETAIL23) {
            // 列表请求数据 请求第一页就用这个来校正头部
            ListToItemOfDataDetail23Event data = (ListToItemOfDataDetail23Event) event.value;
            // Every pager page's fragment is registered and receives each event, so only the
            // instance with a matching type acts.
            if (data.type == type) {
                if (!data.isLoadMore) {
                    // 刷新
                    currentPage = 1;
                    requestListData(data.isFirst);
                } else {
                    // Incremented before the request because requestListData reads currentPage
                    // when its deferred call runs.
                    currentPage++;
                    // 加载更多
                    requestListData(false);
                }
            }
        } else if (event.type == AppEvent.Type.EVENT_REFRESH_COMPLETE_DATA_DETAIL23) {
            // list 列表数据请求成功 由于请求第一页数据就会来头部数据 不需要另外请求
            DetailOfRole23List data = (DetailOfRole23List) event.value;
            // A null value is what requestListData posts after a failed request, so there is
            // nothing to bind.
            if (data == null) {
                return;
            }
            // Only init-data completions rebind the header here.
            if (data.isInitData) {
                totalOfDataView.bindRes(
                        type2Res(type),
                        "" + type2Total(type, data.getTotals()),
                        "" + type2Percent(type, data.getTotals()),
                        type2Isup(type, data.getTotals())
                );
            }

        } else if (event.type == AppEvent.Type.PAGE_CHANGE_EVENT_FROM_DATA_DETAIL23_TO_FRAGMENT) {
            // viewpager页面切换
            int position = (Integer) event.value;
            // The pager position is mapped to a type, so only the page just shown starts loading,
            // and only the first time.
            if (firstLoadChartData && type == index2Type(position)) {
                firstLoadChartData = false;
                requestChartData();
                // 判断是否是入口
                final int entry2Type = (getActivity() != null && getActivity().getIntent() != null) ?
                        getActivity().getIntent().getIntExtra("TYPE", -1) : -1;
                final boolean isEntry = type == entry2Type;
                // 通知列表请求数据
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new AppEvent<>(
                                AppEvent.Type.EVENT_REFRESH_REQUEST_DATA_DETAIL23,
                                new ListToItemOfDataDetail23Event(false, type, isEntry)));
                    }
                });
            }
        }
    }
    //</editor-fold>

    /**
     * viewpager页面索引转类型
     */
    static int index2Type(int index) {
        // Indexes 0, 1 and 2 map to the same type; any other index, including a negative one, maps
        // to type 3.
        int type;
        if (index == 0) {
            type = 0;
        } else if (index == 1) {
            type = 1;
        } else if (index == 2) {
            type = 2;
        } else {
            type = 3;
        }
        return type;
    }


    /**
     * Reads range, currentPage and type when the deferred call runs on the io scheduler. On
     * success it rebinds the header, tags the result with load-more, type, init and range fields,
     * and posts it as a completion event, which this fragment's own handler also receives. On
     * failure it steps the page back and posts a null completion.
     */
    private void requestListData(final boolean isInitData) {
        Subscription s = Observable.defer(new Func0<Observable<DetailOfRole23List>>() {
            @Override
            public Observable<DetailOfRole23List> call() {
                try {
                    // 此处为同步的
                    DetailOfRole23List data = HttpAction.instance().doSyncGetDataOfRole23List(null,
                            range[0], range[1], currentPage, type);
                    return Observable.just(data);
                } catch (HttpResultException e) {
                    return Observable.error(e);
                }
            }
        }).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DetailOfRole23List>() {
                    @Override
                    public void call(final DetailOfRole23List data) {
                        if (getActivity() != null) {
                            dismissDialog();
                            // 此处重新绑定数据
                            totalOfDataView.bindRes(
                                    type2Res(type),
                                    "" + type2Total(type, data.getTotals()),
                                    "" + type2Percent(type, data.getTotals()),
                                    type2Isup(type, data.getTotals())
                            );
                            // Any page other than 1 counts as load-more, so page 3 sets it true
                            // and page 1 sets it false.
                            data.isloadMore = currentPage != 1;
                            data.type = type;
                            data.isInitData = isInitData;
                            data.range = range;
                            EventBus.getDefault().post(new AppEvent<>(
                                    AppEvent.Type.EVENT_REFRESH_COMPLETE_DATA_DETAIL23,
                                    data));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (getActivity() != null) {
                            // 加载更多失败 要恢复页数
                            currentPage--;
                            dismissDialog();
                            AppMsgUtil.showAlert(getActivity(), throwable.getMessage() + "");
                            // The null value tells completion subscribers the request failed;
                            // onBusEvent returns early on it.
                            EventBus.getDefault().post(new AppEvent<>(
                                    AppEvent.Type.EVENT_REFRESH_COMPLETE_DATA_DETAIL23,
                                    null));
                        }
                    }
                });
        subscriptions.add(s);
    }

    /**
     * Gives the header label for a type; any value other than 0 to 2 gets the type 3 label.
     */
    static String type2Res(int type) {
        String res;
        switch (type) {
            case 0:
                res = "成交";
                break;
            case 1:
                res = "到访";
                break;
            case 2:
                res = "报备";
                break;
            default:
                res = "拓客";
                break;
        }
        return res;
    }

    /**
     * Picks the total field for a type, with the same default for values outside 0 to 2.
     */
    static int type2Total(int type, DetailOfRole23List.TotalsBean totalsBean) {
        int res;
        switch (type) {
            case 0:
                res = totalsBean.getDealTotal();
                break;
            case 1:
                res = totalsBean.getVisitTotal();
                break;
            case 2:
                res = totalsBean.getConsultTotal();
                break;
            default:
                res = totalsBean.getCustomerTotal();
                break;
        }
        return res;
    }

    /**
     * Converts the compare ratio to a percentage magnitude: a compare of -0.25 becomes -25 before
     * keep1Pint, then Math.abs drops the sign. The direction is reported separately by type2Isup.
     */
    static double type2Percent(int type, DetailOfRole23List.TotalsBean totalsBean) {
        double res;
        switch (type) {
            case 0:
                res = Math.abs(DecimalUtil.keep1Pint(totalsBean.getDealTotalCompare() * 100.0));
                break;
            case 1:
                res = Math.abs(DecimalUtil.keep1Pint(totalsBean.getVisitTotalCompare() * 100.0));
                break;
            case 2:
                res = Math.abs(DecimalUtil.keep1Pint(totalsBean.getConsultTotalCompare() * 100.0));
                break;
            default:
                res = Math.abs(DecimalUtil.keep1Pint(totalsBean.getCustomerTotalCompare() * 100.0));
                break;
        }
        return res;
    }

    /**
     * A compare of exactly zero counts as up, so only negative ratios report a drop.
     */
    static boolean type2Isup(int type, DetailOfRole23List.TotalsBean totalsBean) {
        boolean res;
        switch (type) {
            case 0:
                res = totalsBean.getDealTotalCompare() >= 0;
                break;
            case 1:
                res = totalsBean.getVisitTotalCompare() >= 0;
                break;
            case 2:
                res = totalsBean.getConsultTotalCompare() >= 0;
                break;
            default:
                res = totalsBean.getCustomerTotalCompare() >= 0;
                break;
        }
        return res;
    }


    /**
     * Supplies the scroll check that shouldOpen uses when ConsortLayout asks whether the header
     * may open.
     */
    public void setConsortScrollListener(ConsortScrollListener listener) {
        this.mListener = listener;
    }

    /**
     * Callback for the host to say whether the content can scroll, which gates opening the
     * collapsible header.
     */
    public interface ConsortScrollListener {
        boolean canScroll();
    }

    @Override
    public void onBtnsClick(int valid) {
        // Button 0 shows the left list and button 1 the project list; any other value is ignored.
        if (valid == 0) {
            master.showOrLoad(0);
        } else if (valid == 1) {
            master.showOrLoad(1);
        }
    }
}
