/*
 * Shows company-wide statistics for a chosen date range: four commission amounts, four totals with
 * their period comparisons, and a per-day line chart. Each load runs one blocking HTTP call off
 * the main thread through requestData. The results then go to setYongjinData, setGridData and
 * setChartData on the main thread. The range array is shared state: the date picker callbacks
 * replace it, and every later request and detail screen reads it. chartDatas keeps the last
 * non-empty day list so the radio buttons can redraw the chart without a new request, and event
 * bus messages tie loads to the host's pull-to-refresh.
 */
package com.welronia.guestmgr.module.data;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseAttachFragment;
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.entity.StatisticsData;
import com.welronia.guestmgr.helper.PopWindowHelper;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpResultException;
import com.welronia.guestmgr.module.performance.PerfromCommissionDetailActivity;
import com.welronia.guestmgr.utils.DisplayUtils;
import com.welronia.guestmgr.utils.TimeUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;
import com.welronia.guestmgr.widget.ItemOfDataView;
import com.welronia.guestmgr.widget.RadioBtnViews;
import com.welronia.guestmgr.widget.chart.ChartUnit;
import com.welronia.guestmgr.widget.chart.LineGraph;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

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
 * 企业信息
 * dayResults元素为StatisticsData.RateAndDayResultBean.DayResultsBean
 */
public class CompanyDataFragment extends BaseAttachFragment implements
        RadioBtnViews.OnBtnsClickListener, AdapterView.OnItemClickListener {
    private LineGraph lineGraph;
    private TextView yongjin1;
    private TextView yongjin2;
    private TextView yongjin3;
    private TextView yongjin4;

    private TextView timeChoose;
    private ItemOfDataView view1;
    private ItemOfDataView view2;
    private ItemOfDataView view3;
    private ItemOfDataView view4;
    private RadioBtnViews radioBtnViews;

    /**
     * Holds every request subscription so onDestroy can cancel any that are still running.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Two bounds: index 0 and 1 are sent as the request's start and end, and the whole array is
     * passed unchanged to the detail screens.
     */
    private String[] range = new String[2];
    /**
     * Radio index used for the first chart fill; 2 selects the visit totals in changeChartData.
     */
    private int defaultIndex = 2; // 图表默认Index
    /**
     * Replaced as a whole on each non-empty result. While it is empty no chart has been drawn, and
     * setChartData uses that to choose defaultIndex over the radio selection.
     */
    private List<StatisticsData.RateAndDayResultBean.DayResultsBean> chartDatas; // 保存图标初始用到的json数据 方便重绘

    public CompanyDataFragment() {
        //now date
        range = TimeUtils.strToRange("今日");
        chartDatas = new ArrayList<>();
    }

    @Override
    protected void firstLoadData() {
        requestData(true);
    }

    @Override
    protected void refreshData() {
    }

    /**
     * Public entry for callers outside the fragment; behaves like the first load, progress dialog
     * included.
     */
    public void refreshFragData() {
        requestData(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(AppEvent event) {
        // Posted by the container's pull-to-refresh and retry; requested without a dialog here
        // because the container shows its own spinner or dialog.
        if (event.type == AppEvent.Type.EVENT_DATA_REFRESH_START) {
            requestData(false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; greenrobot EventBus throws if the same
        // subscriber registers twice, so the two calls must stay one-to-one.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_company_data, container, false);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (!subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The commission block opens the commission detail screen in onClick.
        view.findViewById(R.id.data_yongjin_wrapper).setOnClickListener(this);
        yongjin1 = (TextView) view.findViewById(R.id.data_role3_yongjin_1);
        yongjin2 = (TextView) view.findViewById(R.id.data_role3_yongjin_2);
        yongjin3 = (TextView) view.findViewById(R.id.data_role3_yongjin_3);
        yongjin4 = (TextView) view.findViewById(R.id.data_role3_yongjin_4);

        timeChoose = (TextView) view.findViewById(R.id.data_grid_date_choose);
        timeChoose.setOnClickListener(this);
        view1 = (ItemOfDataView) view.findViewById(R.id.data_grid_1);
        view2 = (ItemOfDataView) view.findViewById(R.id.data_grid_2);
        view3 = (ItemOfDataView) view.findViewById(R.id.data_grid_3);
        view4 = (ItemOfDataView) view.findViewById(R.id.data_grid_4);

        view1.setOnClickListener(this);
        view2.setOnClickListener(this);
        view3.setOnClickListener(this);
        view4.setOnClickListener(this);
        lineGraph = (LineGraph) view.findViewById(R.id.role3_data_chart);

        // Applies the default chart colours; lineGraph must already be assigned above.
        // changeChartData returns early while chartDatas is empty, but on a recreated view the
        // kept data is redrawn for the default index.
        onBtnsClick(defaultIndex);

        radioBtnViews = (RadioBtnViews) view.findViewById(R.id.role3_data_btns);
        // Set after the manual call above so the highlight matches the index already drawn;
        // attaching the listener last keeps setCurIndex from reaching onBtnsClick through it.
        radioBtnViews.setCurIndex(defaultIndex);
        radioBtnViews.setOnBtnsClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.data_grid_date_choose) {
            // This fragment is the item listener, so a pick lands in onItemClick.
            PopWindowHelper.showFloatList(v, TimeUtils.DATES, this);
        } else if (v.getId() == R.id.data_grid_1) {
            // Each grid cell opens the detail screen for its metric with the current range.
            StatisticsDataDetailActivity.start(getActivity(), StatisticsDataDetailActivity.CHENGJIAO, range, false);
        } else if (v.getId() == R.id.data_grid_2) {
            StatisticsDataDetailActivity.start(getActivity(), StatisticsDataDetailActivity.DAOFANG, range, false);
        } else if (v.getId() == R.id.data_grid_3) {
            StatisticsDataDetailActivity.start(getActivity(), StatisticsDataDetailActivity.BAOBEI, range, false);
        } else if (v.getId() == R.id.data_grid_4) {
            StatisticsDataDetailActivity.start(getActivity(), StatisticsDataDetailActivity.TUOKE, range, false);

        } else if (v.getId() == R.id.data_yongjin_wrapper) {
            startActivity(new Intent(getActivity(), PerfromCommissionDetailActivity.class));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last DATES entry is the custom option: the range comes from the dialog and the label
        // from rangeToStr, instead of mapping a fixed label through strToRange.
        if (position == TimeUtils.DATES.size() - 1) {
            DateRangeChooseDialog.newInstance().setCallback(new DateRangeChooseDialog.Callback() {
                @Override
                public void onCallback(String[] range) {
                    // Replaced before requestData because the deferred request reads range only
                    // when it runs.
                    CompanyDataFragment.this.range = range;
                    timeChoose.setText(TimeUtils.rangeToStr(range));
                    requestData(true);
                }
            }).show(getChildFragmentManager(), "DateRangeChooseDialog");
        } else {
            timeChoose.setText(TimeUtils.DATES.get(position));
            CompanyDataFragment.this.range = TimeUtils.strToRange(TimeUtils.DATES.get(position));
            Log.e("CompanyData", "onItemClickrange:" + range[0] + "/////" + range[1]);
            requestData(true);
        }
    }

    @Override
    public void onBtnsClick(int valid) {
        // Each index sets its own colours for the area fill and the stroke gradient before the
        // data switch; an index outside 0 to 3 keeps the previous colours.
        switch (valid) {
            case 0:
                lineGraph.setShaderAreaColors(-9319479, 0);
                lineGraph.setPaintShaderColors(-9319479, -2005808183, 863095753);
                break;
            case 1:
                lineGraph.setShaderAreaColors(-7488799, 0);
                lineGraph.setPaintShaderColors(-7488799, -2003977503, 864926433);
                break;
            case 2:
                lineGraph.setShaderAreaColors(-20714, 0);
                lineGraph.setPaintShaderColors(-20714, -1996509418, 872394518);
                break;
            case 3:
                lineGraph.setShaderAreaColors(-25736, 0);
                lineGraph.setPaintShaderColors(-25736, -1996514440, 872389496);
                break;
        }
        // true animates the current line to the new values instead of feeding a fresh series.
        changeChartData(valid, true);
    }

    /**
     * 请求数据
     */
    private void requestData(final boolean isShowDialog) {
        // defer runs the blocking call only on subscription and reads range at that moment.
        // subscribeOn(io), the one nearest the source, puts the HTTP call on an IO thread. The
        // checked HttpResultException becomes an error emission so it reaches the error handler.
        Subscription subscription = Observable.defer(new Func0<Observable<StatisticsData>>() {
            @Override
            public Observable<StatisticsData> call() {
                try {
                    return Observable.just(HttpAction.instance().doSyncGetData(false, null, range[0], range[1]));
                } catch (HttpResultException e) {
                    e.printStackTrace();
                    return Observable.error(e);
                }
            }
        }).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                // The second subscribeOn runs this subscribe-time hook on the main thread, so the
                // dialog appears there before the IO work starts; it is skipped when mHoldAct is
                // null or isShowDialog is false.
                if (mHoldAct != null && isShowDialog) {
                    showDialog();
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new
                                                                                                                    Action1<StatisticsData>() {
                                                                                                                        @Override
                                                                                                                        public void call(StatisticsData
                                                                                                                                                 data) {
                                                                                                                            // The end event lets the container stop its
                                                                                                                            // pull-to-refresh and switch its state view to
                                                                                                                            // normal.
                                                                                                                            dismissDialog();
                                                                                                                            EventBus.getDefault().post(new
                                                                                                                                    AppEvent<>
                                                                                                                                    (AppEvent.Type.EVENT_DATA_REFRESH_END, true));

                                                                                                                            // When commissions are null, the four amounts keep
                                                                                                                            // their previous text.
                                                                                                                            if (data.getCommissions() != null)
                                                                                                                                setYongjinData(data.getCommissions
                                                                                                                                        ());
                                                                                                                            setGridData(data.getTotals());
                                                                                                                            // An empty day list leaves the old chart in place;
                                                                                                                            // see setChartData.
                                                                                                                            setChartData(data
                                                                                                                                    .getRateAndDayResult().getDayResults());
                                                                                                                        }
                                                                                                                    }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // All error handling, including the error event, runs only while mHoldAct
                        // is non-null.
                        if (mHoldAct != null) {
                            EventBus.getDefault().post(new AppEvent<>(AppEvent.Type
                                    .EVENT_DATA_REFRESH_ERROR, true));
                            dismissDialog();
                            AppMsgUtil.showAlert(mHoldAct, throwable.getMessage());
                        }
                    }
                });

        // Once a CompositeSubscription is unsubscribed, anything added later is unsubscribed at
        // once.
        subscriptions.add(subscription);
    }

    private void setYongjinData(StatisticsData.CommissionsBean data) {
        // Each amount is scaled for display through yuan2wan.
        yongjin1.setText(yuan2wan(data.getMoneyReceivable()));
        yongjin2.setText(yuan2wan(data.getMoneyReceivabled()));
        yongjin3.setText(yuan2wan(data.getMoneyPayable()));
        yongjin4.setText(yuan2wan(data.getMoneyPayabled()));
    }

    /**
     * A value of 100000000 or more is divided by 100000000 and gets 亿, a value of 100000 or more
     * is divided by 10000 and gets 万, and anything lower is shown unscaled. For 250000 the middle
     * branch gives 25 before keep1Pint, then 万; 50000 stays 50000 because the 万 step starts at
     * 100000, not 10000.
     */
    private String yuan2wan(double money) {
        return money >= 100000000 ? (DisplayUtils.keep1Pint(money / 100000000) + "亿") : (money >= 100000 ? DisplayUtils
                .keep1Pint(money / 10000) + "万" : "" + DisplayUtils.keep1Pint(money));
    }

    private void setGridData(StatisticsData.TotalsBean data) {
        // Each compare value is multiplied by 100; the label shows the absolute value and the
        // boolean carries the sign, with zero counted as non-negative. For -0.125: 100 * -0.125 =
        // -12.5 goes through keep1Pint, Math.abs drops the sign, and the flag is false.
        view1.bindRes("成交", data.getDealTotal() + "", Math.abs(DisplayUtils.keep1Pint(100 * data
                .getDealTotalCompare())) + "", data.getDealTotalCompare() >= 0 ? true : false);
        view2.bindRes("到访", data.getVisitTotal() + "", Math.abs(DisplayUtils.keep1Pint(100 * data
                .getVisitTotalCompare())) + "", data.getVisitTotalCompare() >= 0 ? true : false);
        view3.bindRes("报备", data.getConsultTotal() + "", Math.abs(DisplayUtils.keep1Pint(100 * data
                .getConsultTotalCompare())) + "", data.getConsultTotalCompare() >= 0 ? true : false);
        view4.bindRes("拓客", data.getCustomerTotal() + "", Math.abs(DisplayUtils.keep1Pint(100 * data
                .getCustomerTotalCompare())) + "", data.getCustomerTotalCompare() >= 0 ? true : false);
    }

    private void setChartData(List<StatisticsData.RateAndDayResultBean.DayResultsBean> data) {
        // Empty results are ignored, so both chartDatas and the drawn chart keep the previous
        // data.
        if (!data.isEmpty()) {
            int indexOfNeedFeedData = 2;
            // The first fill uses defaultIndex; later fills keep whichever metric is selected on
            // the radio buttons.
            if (chartDatas.isEmpty()) {
                indexOfNeedFeedData = defaultIndex;
            } else {
                indexOfNeedFeedData = radioBtnViews.getCurIndex();
            }
            chartDatas.clear();
            chartDatas.addAll(data);
            // false feeds the whole new series and replays the entry animation.
            changeChartData(indexOfNeedFeedData, false);
        }
    }

    private void changeChartData(int index, boolean isJustChangeData) {
        if (!chartDatas.isEmpty()) {
            List<ChartUnit> lines = new ArrayList<>();
            // Each day name is parsed with TimeUtils.DATE_FORMAT_DATE and rewritten as a two-digit
            // day of month for the x label.
            SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat("dd", Locale.CHINA);

            for (StatisticsData.RateAndDayResultBean.DayResultsBean item : chartDatas) {
                String msgX = TimeUtils.changeFormatOfStringtime(item.getName(), TimeUtils.DATE_FORMAT_DATE,
                        DATE_FORMAT_DATE);
                // Index to metric: 0 customer, 1 consult, 2 visit, 3 deal totals, the reverse of
                // the grid cell order. Any other index adds nothing, so an empty list reaches the
                // graph.
                switch (index) {
                    case 0:
                        lines.add(new ChartUnit(item.getCustomerTotal(), msgX));
                        break;
                    case 1:
                        lines.add(new ChartUnit(item.getConsultTotal(), msgX));
                        break;
                    case 2:
                        lines.add(new ChartUnit(item.getVisitTotal(), msgX));
                        break;
                    case 3:
                        lines.add(new ChartUnit(item.getDealTotal(), msgX));
                        break;
                    default:
                        break;
                }
            }
            // Radio switches morph the existing line; new results are fed and animated from
            // scratch.
            if (isJustChangeData) {
                lineGraph.aniChangeData(lines);
            } else {
                lineGraph.feedData(lines);
                lineGraph.showWithAnim();
            }
        }
    }
}
