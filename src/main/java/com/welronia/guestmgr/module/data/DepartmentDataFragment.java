/*
 * Shows a department statistics page: a sign-in count, four total tiles with change percentages,
 * and a line chart of per-day values for a chosen date range. Every load path goes through
 * requestData, which fetches StatisticsData off the main thread with the current range and then
 * fills the sign-in counts, the tiles and the chart on the main thread. The chart keeps the last
 * day list in chartDatas, so switching series with the radio buttons redraws from memory without a
 * new request. Event bus registration and the Rx subscriptions last from onCreate until onDestroy.
 */
package com.welronia.guestmgr.module.data;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.welronia.guestmgr.module.mapsign.SignStatisticsActivity;
import com.welronia.guestmgr.utils.DisplayUtils;
import com.welronia.guestmgr.utils.RippleUtil;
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
 * 部门数据
 */
public class DepartmentDataFragment extends BaseAttachFragment implements RadioBtnViews.OnBtnsClickListener, AdapterView.OnItemClickListener {
    /**
     * Collects every request subscription so onDestroy can cancel any that are still running.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Start and end values of the selected period, passed as range[0] and range[1] to the request
     * and to the detail screens.
     */
    private String[] range = new String[2];
    private TextView timeChoose;

    private ItemOfDataView view1;
    private ItemOfDataView view2;
    private ItemOfDataView view3;
    private ItemOfDataView view4;
    private TextView mapHad;
    private TextView mapAll;

    private LineGraph lineGraph;
    private RadioBtnViews radioBtnViews;

    /**
     * Series shown first: index 2 maps to the visit totals in changeChartData.
     */
    private static final int defaultIndex = 2;
    /**
     * Last non-empty day list from the server, kept so a series switch can rebuild chart points
     * without refetching.
     */
    private List<StatisticsData.RateAndDayResultBean.DayResultsBean> chartDatas = new ArrayList<>();

    public DepartmentDataFragment() {
        // Starts with the range for the "今日" label, so the first load has a period before the user
        // picks one.
        range = TimeUtils.strToRange("今日");
    }

    @Override
    protected void firstLoadData() {
        requestData(true);
    }

    @Override
    protected void refreshData() {
        requestData(true);
    }

    /**
     * Public entry for a reload that shows the loading dialog.
     */
    public void refreshFragData() {
        requestData(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(AppEvent event) {
        if (event.type == AppEvent.Type.EVENT_DATA_REFRESH_START) {
            // Reloads without the loading dialog when another component signals that a data
            // refresh has started.
            requestData(false);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so bus events can arrive before the views
        // exist and after they are destroyed.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_department_data, container, false);
    }

    @Override
    public void onDestroy() {
        // Unregisters first so no refresh event can start a new request while the pending
        // subscriptions are being cancelled.
        EventBus.getDefault().unregister(this);
        if (!subscriptions.isUnsubscribed())
            subscriptions.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        timeChoose = (TextView) view.findViewById(R.id.data_grid_date_choose);
        timeChoose.setOnClickListener(DepartmentDataFragment.this);
        view1 = (ItemOfDataView) view.findViewById(R.id.data_grid_1);
        view2 = (ItemOfDataView) view.findViewById(R.id.data_grid_2);
        view3 = (ItemOfDataView) view.findViewById(R.id.data_grid_3);
        view4 = (ItemOfDataView) view.findViewById(R.id.data_grid_4);
        view1.setOnClickListener(DepartmentDataFragment.this);
        view2.setOnClickListener(DepartmentDataFragment.this);
        view3.setOnClickListener(DepartmentDataFragment.this);
        view4.setOnClickListener(DepartmentDataFragment.this);


        // The whole sign-in block is clickable and opens the sign statistics screen.
        view.findViewById(R.id.role2_data_map_wrapper).setOnClickListener(this);
        RippleUtil.applyRipple(view.findViewById(R.id.role2_data_map_wrapper));
        mapHad = (TextView) view.findViewById(R.id.role2_data_map_had);
        mapAll = (TextView) view.findViewById(R.id.role2_data_map_all);

        lineGraph = (LineGraph) view.findViewById(R.id.role2_data_chart);
        // Called before radioBtnViews is assigned, which works because onBtnsClick only touches
        // lineGraph; on a first view creation chartDatas is empty, so only the colors are set and
        // no chart is drawn yet.
        onBtnsClick(defaultIndex);
        radioBtnViews = (RadioBtnViews) view.findViewById(R.id.role2_data_btns);
        radioBtnViews.setCurIndex(defaultIndex);
        radioBtnViews.setOnBtnsClickListener(DepartmentDataFragment.this);
    }

    @Override
    public void onClick(View v) {
        // The base click handling runs before this fragment checks its own view ids.
        super.onClick(v);
        if (v.getId() == R.id.data_grid_date_choose) {
            PopWindowHelper.showFloatList(v, TimeUtils.DATES,
                    DepartmentDataFragment.this);
        } else if (v.getId() == R.id.data_grid_1) {
            // Each tile opens the detail screen with its own type constant and the currently
            // selected range.
            StatisticsDataDetailActivity.start(getActivity(), StatisticsDataDetailActivity.CHENGJIAO, range, true);
        } else if (v.getId() == R.id.data_grid_2) {
            StatisticsDataDetailActivity.start(getActivity(), StatisticsDataDetailActivity.DAOFANG, range, true);
        } else if (v.getId() == R.id.data_grid_3) {
            StatisticsDataDetailActivity.start(getActivity(), StatisticsDataDetailActivity.BAOBEI, range, true);
        } else if (v.getId() == R.id.data_grid_4) {
            StatisticsDataDetailActivity.start(getActivity(), StatisticsDataDetailActivity.TUOKE, range, true);
        } else if (v.getId() == R.id.role2_data_map_wrapper) {
            startActivity(new Intent(getActivity(), SignStatisticsActivity.class));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last entry of TimeUtils.DATES opens the custom range dialog instead of mapping a
        // label to a range; if DATES had 5 entries, position 4 opens the dialog.
        if (position == TimeUtils.DATES.size() - 1) {
            DateRangeChooseDialog.newInstance()
                    .setCallback(new DateRangeChooseDialog.Callback() {
                        @Override
                        public void onCallback(String[] range) {
                            // The dialog's range replaces the field, and the label is rebuilt from
                            // it because it has no entry in DATES.
                            DepartmentDataFragment.this.range = range;
                            timeChoose.setText(TimeUtils.rangeToStr(range));
                            requestData(true);
                        }
                    })
                    .show(getChildFragmentManager(), "DateRangeChooseDialog");
        } else {
            timeChoose.setText(TimeUtils.DATES.get(position));
            // Label and range both come from the same DATES entry, so the text and the requested
            // period stay in step.
            range = TimeUtils.strToRange(TimeUtils.DATES.get(position));
            requestData(true);
        }
    }

    @Override
    public void onBtnsClick(int valid) {
        // Each case sets the area gradient and line paint colors for one series; an index outside
        // 0 to 3 keeps the current colors.
        switch (valid) {
            case 0:
                lineGraph.setShaderAreaColors(0xFF71CBC9, 0x00000000);
                lineGraph.setPaintShaderColors(0xFF71CBC9, 0x8871CBC9, 0x3371CBC9);
                break;
            case 1:
                lineGraph.setShaderAreaColors(0xFF8DBAE1, 0x00000000);
                lineGraph.setPaintShaderColors(0xFF8DBAE1, 0x888DBAE1, 0x338DBAE1);
                break;
            case 2:
                lineGraph.setShaderAreaColors(0xFFFFAF16, 0x00000000);
                lineGraph.setPaintShaderColors(0xFFFFAF16, 0x88FFAF16, 0x33FFAF16);
                break;
            case 3:
                lineGraph.setShaderAreaColors(0xFFFF9B78, 0x00000000);
                lineGraph.setPaintShaderColors(0xFFFF9B78, 0x88FF9B78, 0x33FF9B78);
                break;
        }
        // Passes true so the graph animates from the old series to the new one instead of being
        // fed from scratch.
        changeChartData(valid, true);
    }


    private void requestData(final boolean showDialog) {
        Subscription sub =
                Observable.defer(new Func0<Observable<StatisticsData>>() {
                    @Override
                    public Observable<StatisticsData> call() {
                        try {
                            return Observable.just(HttpAction.instance().doSyncGetData(true, "", range[0], range[1]));
                        } catch (HttpResultException e) {
                            e.printStackTrace();
                            return Observable.error(e);
                        }
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                if (mHoldAct != null && showDialog)
                                    showDialog();
                            }
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<StatisticsData>() {
                            @Override
                            public void call(StatisticsData data) {
                                dismissDialog();
                                // Posts the end event before filling the views, which tells
                                // listeners that the refresh finished.
                                EventBus.getDefault().post(new AppEvent<Boolean>(AppEvent.Type.EVENT_DATA_REFRESH_END, true));
                                setSignMapData(data.getSignCount());
                                setGridData(data.getTotals());
                                // Needs getRateAndDayResult to be present; an empty day list
                                // leaves the previous chart unchanged.
                                setChartData(data.getRateAndDayResult().getDayResults());
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Skips all UI work when no host activity is held, since the alert
                                // needs it.
                                if (mHoldAct != null) {
                                    EventBus.getDefault().post(new AppEvent<Boolean>(AppEvent.Type.EVENT_DATA_REFRESH_ERROR, true));
                                    dismissDialog();
                                    AppMsgUtil.showAlert(mHoldAct, throwable.getMessage());
                                }
                            }
                        });
        // Added to the composite so onDestroy can cancel it if it is still in flight.
        subscriptions.add(sub);
    }

    private void setSignMapData(StatisticsData.SignCount count) {
        // A missing count shows placeholders instead of stale numbers.
        if (count != null) {
            mapHad.setText(count.getSigned() + "");
            mapAll.setText(" / " + count.getTotal());
        } else {
            mapHad.setText("--");
            mapAll.setText("/--");
        }
    }

    /**
     * 设置四个小块里的数据
     */
    private void setGridData(StatisticsData.TotalsBean data) {
        // Each compare ratio is multiplied by 100 and passed through keep1Pint, shown without its
        // sign, and its direction is passed as a flag; for example -0.125 gives -12.5 before
        // keep1Pint, is shown unsigned, and the flag is false, while a zero ratio counts as up.
        view1.bindRes("成交", data.getDealTotal() + "", Math.abs(DisplayUtils.keep1Pint(data.getDealTotalCompare() * 100.0)) + "", data.getDealTotalCompare() >= 0.0);
        view2.bindRes("到访", data.getVisitTotal() + "", Math.abs(DisplayUtils.keep1Pint(data.getVisitTotalCompare() * 100.0)) + "", data.getVisitTotalCompare() >= 0.0);
        view3.bindRes("报备", data.getConsultTotal() + "", Math.abs(DisplayUtils.keep1Pint(data.getConsultTotalCompare() * 100.0)) + "", data.getConsultTotalCompare() >= 0.0);
        view4.bindRes("拓客", data.getCustomerTotal() + "", Math.abs(DisplayUtils.keep1Pint(data.getCustomerTotalCompare() * 100.0)) + "", data.getCustomerTotalCompare() >= 0.0);
    }

    /**
     * 设置折线图的数据
     */
    private void setChartData(List<StatisticsData.RateAndDayResultBean.DayResultsBean> data) {
        // An empty list keeps the previous data and chart instead of clearing them.
        if (data.isEmpty())
            return;

        int indexOfNeedFeedData;
        // On the first data the default series is drawn; afterward the radio button selection is
        // kept across refreshes.
        if (chartDatas.isEmpty()) {
            indexOfNeedFeedData = defaultIndex;
        } else {
            indexOfNeedFeedData = radioBtnViews.getCurIndex();
        }

        chartDatas.clear();
        chartDatas.addAll(data);
        changeChartData(indexOfNeedFeedData, false);
    }

    private void changeChartData(int index, boolean isJustChangeData) {
        if (chartDatas.isEmpty())
            return;

        List<ChartUnit> lines = new ArrayList<>();
        // Created on each call, so the instance is not shared between threads; it turns each
        // parsed date into a two-digit day of month, for example the 7th becomes "07".
        SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat("dd", Locale.CHINA);
        for (StatisticsData.RateAndDayResultBean.DayResultsBean item : chartDatas) {
            String msgX = TimeUtils.changeFormatOfStringtime(item.getName(), TimeUtils.DATE_FORMAT_DATE, DATE_FORMAT_DATE);
            // Index mapping: 0 customer, 1 consult, 2 visit, 3 deal totals; any other index adds
            // no point, so an empty list is passed to the graph.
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
            }
        }

        // A series switch animates the change, while new server data feeds the graph and replays
        // its entry animation.
        if (isJustChangeData)
            lineGraph.aniChangeData(lines);
        else {
            lineGraph.feedData(lines);
            lineGraph.showWithAnim();
        }
    }
}
