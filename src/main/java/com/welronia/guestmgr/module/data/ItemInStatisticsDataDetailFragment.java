/*
 * Shows one statistics category, picked by the integer type argument, as a detail screen with ring
 * charts, a scrollable line chart, a totals summary and two switchable child list fragments. Chart
 * and list data come from synchronous HttpAction calls wrapped in RxJava. They run on an IO
 * thread, their results arrive on the main thread, and every subscription is kept in one
 * CompositeSubscription. Loading is driven through EventBus: a page-change event matching this
 * type fetches the chart once and posts a list refresh request, and answering that request fetches
 * a page and posts a completion event carrying the result. The chart and the list keep separate
 * date ranges, and one popup callback serves both by reading which chooser opened it.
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
import com.welronia.guestmgr.base.BaseViewPagerFragment;
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.entity.DetailOfRole23Chart;
import com.welronia.guestmgr.entity.DetailOfRole23List;
import com.welronia.guestmgr.entity.ListToItemOfDataDetail23Event;
import com.welronia.guestmgr.helper.PopWindowHelper;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpResultException;
import com.welronia.guestmgr.manager.FragmentManager;
import com.welronia.guestmgr.utils.DisplayUtils;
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
 * 统计数据详情
 */

public class ItemInStatisticsDataDetailFragment extends BaseViewPagerFragment implements ConsortLayout.ConsortHelper, RadioBtnViews.OnBtnsClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = ItemInStatisticsDataDetailFragment.class.getSimpleName();
    /**
     * Category index read from the TYPE argument. Values 0 to 3 select which ring charts show, the
     * line colors, which per-day value is plotted and which totals getters are used.
     */
    private int type = 0;
    /**
     * Date range for the list request, as the start/end array built by TimeUtils.strToRange.
     * Elements 0 and 1 are sent to the server, and the RANGE argument replaces this default when
     * it is present.
     */
    private String[] range = TimeUtils.strToRange("今日");
    /**
     * Date range for the chart request, kept apart from the list range so each chooser changes
     * only its own data.
     */
    private String[] chartRange = TimeUtils.strToRange("最近7天");

    private CircleGraph circleGraph1;
    private CircleGraph circleGraph2;
    private CircleGraph circleGraph3;
    private LineGraph lineGraph;
    private TextView tvChartChoose;
    private TextView tvListChoose;
    private TotalOfDataView totalOfDataView;
    private ConsortLayout consortLayout;

    /**
     * Switches between the two child list fragments registered in onCreate under keys 0 and 1.
     */
    private FragmentManager master;
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Role flag from the FLAG argument. It picks the left button label and is passed unchanged to
     * both HTTP requests.
     */
    private boolean flag;
    /**
     * Set when a date popup opens: true for the chart chooser, false for the list chooser.
     * onItemClick and refreshRangeAndRequest read it later to know which range to change, so it
     * must be set before the popup is shown.
     */
    private boolean isChooseLast;
    /**
     * Cleared on the first matching page-change event, so the initial chart load and list request
     * happen once per instance.
     */
    private boolean firstLoadChartData = true;
    /**
     * One-based list page. It is reset to 1 on a range change or refresh, increased on load-more,
     * and decreased when a request fails.
     */
    private int currentPage = 1;
    private ConsortScrollListener mListener;

    /**
     * Packs type, range and role into the argument bundle that onCreate reads back under the same
     * keys.
     */
    public static ItemInStatisticsDataDetailFragment newInstance(int type, String[] range, boolean role) {
        ItemInStatisticsDataDetailFragment fragment = new ItemInStatisticsDataDetailFragment();
        Bundle b = new Bundle();
        b.putInt("TYPE", type);
        b.putStringArray("RANGE", range);
        b.putBoolean("FLAG", role);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onDestroy() {
        // Unregistering here matches the register in onCreate. Unsubscribing stops pending
        // requests from delivering results after destruction.
        EventBus.getDefault().unregister(this);
        if (!subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate rather than in a view callback, so page-change and refresh events
        // are received even before the view exists.
        EventBus.getDefault().register(this);
        type = getArguments().getInt("TYPE");
        flag = getArguments().getBoolean("FLAG");
        String[] args = getArguments().getStringArray("RANGE");
        if (args != null)
            range = args;

        // The two child bundles differ only in dataType (0 and 1), matching the keys used by
        // onBtnsClick.
        Bundle b1 = new Bundle();
        b1.putInt("type", type);
        b1.putInt("dataType", 0);
        b1.putBoolean("flag", flag);
        Bundle b2 = new Bundle();
        b2.putInt("type", type);
        b2.putInt("dataType", 1);
        b2.putBoolean("flag", flag);
        master = new FragmentManager.Builder()
                .fragmentManager(getChildFragmentManager())
                .containerViewId(R.id.item_data_detail_role23_fragment)
                .config(ListInItemStatisticsDataFragment.class, 0, b1)
                .config(ListInItemStatisticsDataFragment.class, 1, b2)
                .build();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_statistics_data_detail, container, false);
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
        lineGraph.setScrollAble(true);
        RadioBtnViews vRadioButttons = (RadioBtnViews) view.findViewById(R.id.item_data_detail_role23_radiobtns);
        vRadioButttons.setPaddingBtns(0);
        vRadioButttons.setCorner(0);
        TextView tvLeftRadioView = (TextView) view.findViewById(R.id.item_data_detail_role23_list_tuandui);
        // The same label is shared by the radio button and the standalone text view. That text
        // view replaces the buttons for type 3.
        String leftName = flag ? "销售员" : "团队";
        tvLeftRadioView.setText(leftName);
        // Both buttons get the same color, and index 0 starts selected, matching the child shown
        // by showAndLoad(0) at the end of this method.
        vRadioButttons.setBtns(Arrays.asList(leftName, "项目")
                , Arrays.asList(
                        Color.parseColor("#FF9B78")
                        , Color.parseColor("#FF9B78")
                )
                , 0);
        vRadioButttons.setOnBtnsClickListener(this);
        consortLayout = (ConsortLayout) view.findViewById(R.id.item_data_detail_role23_consortlayout);
        consortLayout.setHelper(this);
        totalOfDataView = (TotalOfDataView) view.findViewById(R.id.item_data_detail_role23_huanbi);
        totalOfDataView.setOnClickListener(this);
        tvChartChoose = (TextView) view.findViewById(R.id.item_data_detail_role23_chart_choose);
        tvChartChoose.setText(TimeUtils.rangeToStr(chartRange));
        tvChartChoose.setOnClickListener(this);
        tvListChoose = (TextView) view.findViewById(R.id.item_data_detail_role23_list_choose);
        tvListChoose.setText(TimeUtils.rangeToStr(range));
        tvListChoose.setOnClickListener(this);

        // Types 0 and 1 show two ring charts and one ring chart. Types 2 and 3 hide the whole ring
        // area, and type 3 also hides the radio buttons, so its list stays on child 0. Any other
        // value keeps the layout's defaults.
        switch (type) {
            case 0: //"成交"
                vCircle1Wrapper.setVisibility(View.VISIBLE);
                circleGraph1.setColorOfCover(0xFF75B3E4);
                vCircle2Wrapper.setVisibility(View.VISIBLE);
                circleGraph2.setColorOfCover(0xFFFFA207);
                vCircle3Wrapper.setVisibility(View.GONE);
                lineGraph.setShaderAreaColors(0xFFFF9B78, 0);
                lineGraph.setPaintShaderColors(0xFFFF9B78, 0x88FF9B78, 0x33FF9B78);
                break;
            case 1: //"到访"
                vCircle1Wrapper.setVisibility(View.GONE);
                vCircle2Wrapper.setVisibility(View.GONE);
                vCircle3Wrapper.setVisibility(View.VISIBLE);
                circleGraph3.setColorOfCover(0xFF75B3E4);
                lineGraph.setShaderAreaColors(0xFFFFAF16, 0);
                lineGraph.setPaintShaderColors(0xFFFFAF16, 0x88FFAF16, 0x33FFAF16);
                break;
            case 2: //"报备"
                vCircleWrapper.setVisibility(View.GONE);
                lineGraph.setShaderAreaColors(0xFF8DBAE1, 0);
                lineGraph.setPaintShaderColors(0xFF8DBAE1, 0x888DBAE1, 0x338DBAE1);
                break;
            case 3: //"拓客"
                vCircleWrapper.setVisibility(View.GONE);
                vRadioButttons.setVisibility(View.GONE);
                tvLeftRadioView.setVisibility(View.VISIBLE);
                lineGraph.setShaderAreaColors(0xFF71CBC9, 0);
                lineGraph.setPaintShaderColors(0xFF71CBC9, 0x8871CBC9, 0x3371CBC9);
                break;
        }
        // Only the first child is shown and loaded here; the second is created on demand through
        // showOrLoad.
        master.showAndLoad(0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The totals view toggles the collapsible header. The chart chooser always opens its
        // popup.
        switch (v.getId()) {
            case R.id.item_data_detail_role23_huanbi:
                adjustConsortBehavior();
                break;
            case R.id.item_data_detail_role23_chart_choose:
                isChooseLast = true;
                PopWindowHelper.showFloatList(v, TimeUtils.DATES_LAST, this);
                break;
            case R.id.item_data_detail_role23_list_choose:
                // The list chooser opens its popup only while the header is hidden. Otherwise the
                // tap toggles the header instead.
                if (consortLayout.isHeaderHide()) {
                    isChooseLast = false;
                    PopWindowHelper.showFloatList(v, TimeUtils.DATES, this);
                } else {
                    adjustConsortBehavior();
                }
                break;
        }
    }

    @Override
    public boolean shouldOpen() {
        return mListener != null && mListener.canScroll();
    }

    @Override
    public void onScrolling(float offset) {

    }

    private void adjustConsortBehavior() {
        // Toggles the header: it opens when hidden and closes when shown.
        if (consortLayout.isHeaderHide()) {
            consortLayout.open();
        } else {
            consortLayout.close();
        }
    }

    @Override
    protected void InitData(boolean isFirstLoadData) {

    }

    /**
     * Fetches ring rates and per-day totals for chartRange, then updates the charts. Errors show
     * an alert with the exception message.
     */
    private void requestChartData() {
        // defer postpones the blocking HTTP call until subscription. A HttpResultException is
        // turned into an error emission rather than thrown.
        Subscription s = Observable.defer(new Func0<Observable<DetailOfRole23Chart>>() {
            @Override
            public Observable<DetailOfRole23Chart> call() {
                Observable<DetailOfRole23Chart> ob = null;
                try {
                    DetailOfRole23Chart lines = HttpAction.instance().doSyncGetDataOfRole23Chart(null, chartRange[0], chartRange[1], flag);
                    ob = Observable.just(lines);
                } catch (HttpResultException e) {
                    ob = Observable.error(e);
                }
                return ob;
            }
        })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Skips UI work when the fragment is no longer attached. The same guard
                        // appears in both result callbacks.
                        if (getActivity() == null)
                            return;
                        showDialog();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DetailOfRole23Chart>() {
                    @Override
                    public void call(DetailOfRole23Chart data) {
                        if (getActivity() == null)
                            return;
                        dismissDialog();
                        // Rates are scaled to percent before rounding, for example 0.256 becomes
                        // 25.6 before keep1Pint. Types 2 and 3 show no ring, so only the line is
                        // fed.
                        if (type == 0) {
                            circleGraph1.showWithAnim((float) DisplayUtils.keep1Pint(data.getConsultToDealRate() * 100));
                            circleGraph2.showWithAnim((float) DisplayUtils.keep1Pint(data.getVisitedToDealRate() * 100));
                        } else if (type == 1) {
                            circleGraph3.showWithAnim((float) DisplayUtils.keep1Pint(data.getConsultToVisitRate() * 100));
                        }
                        data2Lines(data.getDayResults());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (getActivity() == null)
                            return;
                        dismissDialog();
                        AppMsgUtil.showAlert(getActivity(), "" + throwable.getMessage());
                    }
                });
        subscriptions.add(s);
    }

    /**
     * Turns per-day results into line chart points, labelled and valued by type. A null list
     * leaves the chart untouched.
     */
    private void data2Lines(List<DetailOfRole23Chart.DayResultsBean> dayResults) {
        if (dayResults == null)
            return;

        List<ChartUnit> lines = new ArrayList<>();
        // Adds to the caller's list itself, so a one-element result becomes two identical points
        // and a line can be drawn.
        if (dayResults.size() == 1) {//折线图只有一个点时，重复该点以画出线
            dayResults.add(dayResults.get(0));
        }
        for (int i = 0; i < dayResults.size(); i++) {
            String msgx;
            // The label is the last dash-separated part of the name, so "x-y-15" gives "15". A
            // blank name falls back to the index, for example "3".
            if (StringUtils.isBlank(dayResults.get(i).getName())) {
                msgx = "" + i;
            } else {
                String[] split = dayResults
                        .get(i).getName().split("-");
                msgx = split[split.length - 1];
            }
            // The value uses the same type mapping as the totals helpers: type 0 gives deal, 1
            // gives visit, 2 gives consult, and any other gives customer totals.
            switch (type) {
                case 0: //"成交"
                    lines.add(new ChartUnit(dayResults
                            .get(i).getDealTotal(), msgx));
                    break;
                case 2: //"报备"
                    lines.add(new ChartUnit(dayResults
                            .get(i).getConsultTotal(), msgx));
                    break;
                case 1: //"到访"
                    lines.add(new ChartUnit(dayResults
                            .get(i).getVisitTotal(), msgx));
                    break;
                default: //"拓客"
                    lines.add(new ChartUnit(dayResults
                            .get(i).getCustomerTotal(), msgx));
                    break;
            }
        }
        // 为折线图添加数据
        lineGraph.feedData(lines);
        lineGraph.showWithAnim();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // && binds tighter than ||, so this is true when the tapped row is the last entry of
        // whichever list was shown. That last entry opens a custom range dialog, and every other
        // row is a preset string.
        if (!isChooseLast && position == TimeUtils.DATES.size() - 1
                || isChooseLast && position == TimeUtils.DATES_LAST.size() - 1) {
            DateRangeChooseDialog.newInstance(isChooseLast)
                    .setCallback(new DateRangeChooseDialog.Callback() {
                        @Override
                        public void onCallback(String[] range) {
                            // The picked range is turned back into a string, so custom and preset
                            // choices both go through refreshRangeAndRequest.
                            refreshRangeAndRequest(TimeUtils.rangeToStr(range));
                        }
                    })
                    .show(getChildFragmentManager(), "DateRangeChooseDialog");
        } else {
            if (isChooseLast)
                refreshRangeAndRequest(TimeUtils.DATES_LAST.get(position));
            else
                refreshRangeAndRequest(TimeUtils.DATES.get(position));
        }
    }

    /**
     * Updates the chooser text and range for whichever side isChooseLast names, then re-requests.
     * A list change restarts from page 1, with isInitData false.
     */
    private void refreshRangeAndRequest(String str) {
        if (isChooseLast) {
            showDialog();
            tvChartChoose.setText(str);
            chartRange = TimeUtils.strToRange(str);
            requestChartData();
        } else {
            showDialog();
            tvListChoose.setText(str);
            range = TimeUtils.strToRange(str);
            currentPage = 1;
            requestListData(false);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(AppEvent event) {
        // Refresh requests are handled only when their type matches this fragment. Load-more
        // fetches the next page. Otherwise the list restarts at page 1 and passes on the event's
        // isFirst flag.
        if (event.type == AppEvent.Type.EVENT_REFRESH_REQUEST_DATA_DETAIL23) {
            ListToItemOfDataDetail23Event o = (ListToItemOfDataDetail23Event) event.value;
            if (o.type == type) {
                if (o.isLoadMore) {
                    currentPage++;
                    requestListData(false);
                } else {
                    currentPage = 1;
                    requestListData(o.isFirst);
                }
            }
        } else if (event.type == AppEvent.Type.EVENT_REFRESH_COMPLETE_DATA_DETAIL23) {
            // When an initial-load result arrives, the totals view is bound again from it. A null
            // value, as posted on failure, is ignored.
            DetailOfRole23List o = (DetailOfRole23List) event.value;
            if (o != null && o.isInitData)
                totalOfDataView.bindRes(type2Res(type),
                        "" + type2Total(type, o.getTotals()),
                        "" + type2Percent(type, o.getTotals()),
                        type2Isup(type, o.getTotals())
                );
        } else if (event.type == AppEvent.Type.PAGE_CHANGE_EVENT_FROM_DATA_DETAIL23_TO_FRAGMENT) {
            // The first page-change event whose index maps to this type loads the chart and then
            // asks for the first list page.
            int index = (Integer) event.value;
            if (firstLoadChartData && type == index2Type(index)) {
                firstLoadChartData = false;
                requestChartData();

                // -1 is kept when there is no activity or intent. isofintent is true only when the
                // activity's TYPE extra equals this type, and it is passed as the request's
                // isFirst.
                int ofintent = -1;
                if (getActivity() != null && getActivity().getIntent() != null) {
                    ofintent = getActivity().getIntent().getIntExtra("TYPE", ofintent);
                }
                final boolean isofintent = type == ofintent;
                // Posting through the main Handler sends the refresh request after the current
                // event dispatch has finished, instead of nesting it inside.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new AppEvent<>(
                                AppEvent.Type.EVENT_REFRESH_REQUEST_DATA_DETAIL23
                                , new ListToItemOfDataDetail23Event(false, type, isofintent)));
                    }
                });
            }
        }
    }

    /**
     * Maps a page index to a type: 0, 1 and 2 map to themselves, and any other value, negative
     * ones included, maps to 3.
     */
    static int index2Type(int index) {
        int type = 0;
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
     * Fetches one page of the list for range, currentPage, type and flag. It binds the totals,
     * then broadcasts the result tagged with paging and range details.
     */
    private void requestListData(final boolean isInitData) {
        Subscription s = Observable.defer(new Func0<Observable<DetailOfRole23List>>() {
            @Override
            public Observable<DetailOfRole23List> call() {
                Observable<DetailOfRole23List> ob = null;
                try {
                    DetailOfRole23List lines = HttpAction.instance().doSyncGetStatisticsDataList(null, range[0], range[1], currentPage, type, flag);
                    ob = Observable.just(lines);
                } catch (HttpResultException e) {
                    ob = Observable.error(e);
                }
                return ob;
            }
        })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    // Left empty. For range changes, refreshRangeAndRequest has already shown the
                    // dialog.
                    @Override
                    public void call() {
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DetailOfRole23List>() {
                    @Override
                    public void call(DetailOfRole23List data) {
                        if (getActivity() == null)
                            return;
                        dismissDialog();
                        // Totals are bound here for every page, and bound again by onBusEvent when
                        // isInitData is set.
                        totalOfDataView.bindRes(type2Res(type),
                                "" + type2Total(type, data.getTotals()),
                                "" + type2Percent(type, data.getTotals()),
                                type2Isup(type, data.getTotals())
                        );
                        // Tags are set after binding so receivers of the event can tell load-more
                        // from a fresh page, and know the type, initial-load status and range
                        // used.
                        data.isloadMore = currentPage != 1;
                        data.type = type;
                        data.isInitData = isInitData;
                        data.range = range;
                        EventBus.getDefault().post(new AppEvent<>(AppEvent.Type.EVENT_REFRESH_COMPLETE_DATA_DETAIL23
                                , data));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (getActivity() == null)
                            return;
                        // Undoes the load-more increment, so the next load-more asks for the same
                        // page again.
                        currentPage--;
                        dismissDialog();
                        AppMsgUtil.showAlert(getActivity(), "" + throwable.getMessage());
                        // A null completion tells listeners the request ended without data.
                        EventBus.getDefault().post(new AppEvent<>(AppEvent.Type.EVENT_REFRESH_COMPLETE_DATA_DETAIL23
                                , null));
                    }
                });
        subscriptions.add(s);
    }

    /**
     * Returns the category label for a type. Any value other than 0, 1 or 2 gets the type-3 label.
     */
    static String type2Res(int dataType) {
        String name = "";
        switch (dataType) {
            case 0: //"成交"
                name = "成交";
                break;
            case 2: //"报备"
                name = "报备";
                break;
            case 1: //"到访"
                name = "到访";
                break;
            default: //"拓客"
                name = "拓客";
                break;
        }
        return name;
    }

    /**
     * Picks the period total for a type from the totals bean. Unknown types fall to the customer
     * total.
     */
    static int type2Total(int type, DetailOfRole23List.TotalsBean totalsBean) {
        int name = 0;
        switch (type) {
            case 0: //"成交"
                name = totalsBean.getDealTotal();
                break;
            case 2: //"报备"
                name = totalsBean.getConsultTotal();
                break;
            case 1: //"到访"
                name = totalsBean.getVisitTotal();
                break;
            default: //"拓客"
                name = totalsBean.getCustomerTotal();
                break;
        }
        return name;
    }

    /**
     * Returns the size of the comparison change in percent, without its sign. For example, a
     * compare value of -0.12 becomes -12 before keep1Pint and 12 after Math.abs. The sign is
     * reported separately by type2Isup.
     */
    static double type2Percent(int type, DetailOfRole23List.TotalsBean totalsBean) {
        double total = 0;
        switch (type) {
            case 0: //"成交"
                total = Math.abs(DisplayUtils.keep1Pint(totalsBean.getDealTotalCompare() * 100));
                break;
            case 2: //"报备"
                total = Math.abs(DisplayUtils.keep1Pint(totalsBean.getConsultTotalCompare() * 100));
                break;
            case 1: //"到访"
                total = Math.abs(DisplayUtils.keep1Pint(totalsBean.getVisitTotalCompare() * 100));
                break;
            default: //"拓客"
                total = Math.abs(DisplayUtils.keep1Pint(totalsBean.getCustomerTotalCompare() * 100));
                break;
        }
        return total;
    }

    /**
     * A comparison of exactly zero counts as up, and only negative values count as down.
     */
    static boolean type2Isup(int type, DetailOfRole23List.TotalsBean totalsBean) {
        boolean isUp = true;
        switch (type) {
            case 0: //"成交"
                isUp = totalsBean.getDealTotalCompare() >= 0;
                break;
            case 2: //"报备"
                isUp = totalsBean.getConsultTotalCompare() >= 0;
                break;
            case 1: //"到访"
                isUp = totalsBean.getVisitTotalCompare() >= 0;
                break;
            default: //"拓客"
                isUp = totalsBean.getCustomerTotalCompare() >= 0;
                break;
        }
        return isUp;
    }

    /**
     * The listener is only read by shouldOpen. Until it is set, the header never opens.
     */
    public void setConsortScrollListener(ConsortScrollListener l) {
        mListener = l;
    }

    @Override
    public void onBtnsClick(int index) {
        // Button indices map directly to the child keys configured in onCreate. Other indices are
        // ignored.
        if (index == 0) {
            master.showOrLoad(0);
        } else if (index == 1) {
            master.showOrLoad(1);
        }
    }

    /**
     * Tells shouldOpen whether the header may open, based on the caller's scroll state.
     */
    public interface ConsortScrollListener {
        boolean canScroll();
    }
}
