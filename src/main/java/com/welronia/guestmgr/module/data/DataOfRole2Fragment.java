/*
 * Shows a role-specific statistics dashboard and keeps it in step with a selected date range. The
 * range starts from a preset, changes through a popup list or a custom range dialog, and each
 * change reloads a single HTTP result that fills a sign-in count, four summary cells and a daily
 * line chart. Refreshes can also be triggered through EventBus, and their outcome is posted back
 * as an end or error event. The last daily results are cached so the radio buttons can switch the
 * plotted metric without another request.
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
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.base.BaseAttachFragment;
import com.welronia.guestmgr.entity.DataOfRole2;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpResultException;
import com.welronia.guestmgr.utils.DecimalUtil;
import com.welronia.guestmgr.utils.PluginHelper;
import com.welronia.guestmgr.utils.PopWindowUtil;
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

import zeus.plugin.PluginManager;

public class DataOfRole2Fragment extends BaseAttachFragment implements RadioBtnViews.OnBtnsClickListener, AdapterView.OnItemClickListener {

    /**
     * Receives clicks from the date label, the four grid cells and the map wrapper; onClick tells
     * them apart by view id.
     */
    private TextView          timeChoose;
    private ItemOfDataView    view1;
    private ItemOfDataView    view2;
    private ItemOfDataView    view3;
    private ItemOfDataView    view4;
    private TextView          mapHad;
    private TextView          mapAll;
    private LineGraph         lineGraph;
    private RadioBtnViews     radioBtnViews;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Start and end of the current query range; index 0 and 1 are passed as the request's second
     * and third arguments and to the detail screen.
     */
    private String[] range = new String[2];

    /**
     * Radio index selected and styled when the view is first built; index 2 plots the visit
     * totals.
     */
    private int                                               defaultIndex   = 2;
    /**
     * Cached day results from the last non-empty response; switching the metric reads this list
     * instead of requesting again.
     */
    private List<DataOfRole2.RateAndDayResultBean.DayResultsBean> chartDatas = new ArrayList<>();

    public DataOfRole2Fragment() {
        // Starts with the range produced for this preset label, so the first load has a range
        // before the user picks one.
        range = TimeUtils.strToRange("今日");
    }

    @Override
    protected void firstLoadData() {
        // The first load shows the progress dialog, while bus-triggered refreshes below load
        // silently.
        requestData(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(AppEvent event) {
        // Only the refresh-start event is handled; requestData answers it with an end or error
        // event of its own.
        if (event.type == AppEvent.Type.EVENT_DATA_REFRESH_START) {
            requestData(false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy ties bus delivery to the
        // fragment's whole lifetime, not just its view.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_data_role2, container, false);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Unsubscribing the composite drops any request still in flight, so its callbacks do not
        // run against a destroyed fragment.
        if (!subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        timeChoose = (TextView) view.findViewById(R.id.data_grid_date_choose);
        // The fragment itself is the click listener; onClick dispatches on the view id.
        timeChoose.setOnClickListener(this);

        view1 = (ItemOfDataView) view.findViewById(R.id.data_grid_1);
        view2 = (ItemOfDataView) view.findViewById(R.id.data_grid_2);
        view3 = (ItemOfDataView) view.findViewById(R.id.data_grid_3);
        view4 = (ItemOfDataView) view.findViewById(R.id.data_grid_4);

        view1.setOnClickListener(this);
        view2.setOnClickListener(this);
        view3.setOnClickListener(this);
        view4.setOnClickListener(this);

        view.findViewById(R.id.role2_data_map_wrapper).setOnClickListener(this);
        RippleUtil.applyRipple(view.findViewById(R.id.role2_data_map_wrapper));
        mapHad = (TextView) view.findViewById(R.id.role2_data_map_had);
        mapAll = (TextView) view.findViewById(R.id.role2_data_map_all);
        lineGraph = (LineGraph) view.findViewById(R.id.role2_data_chart);

        // Applies the default metric's colors; chartDatas is still empty here, so changeChartData
        // returns before drawing anything.
        onBtnsClick(defaultIndex);
        radioBtnViews = (RadioBtnViews) view.findViewById(R.id.role2_data_btns);
        radioBtnViews.setCurIndex(defaultIndex);
        radioBtnViews.setOnBtnsClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.data_grid_date_choose) {
            // Passing this fragment as the listener routes the chosen entry to onItemClick.
            PopWindowUtil.showFloatList(v, TimeUtils.DATES, this);
        } else if (v.getId() == R.id.data_grid_1) {
            // Detail index 0 to 3 follows grid order, from view1 to view4, and the detail screen
            // receives the current range.
            DataDetailOfRole2And3Activity.start(getActivity(), 0, range);
        } else if (v.getId() == R.id.data_grid_2) {
            DataDetailOfRole2And3Activity.start(getActivity(), 1, range);
        } else if (v.getId() == R.id.data_grid_3) {
            DataDetailOfRole2And3Activity.start(getActivity(), 2, range);
        } else if (v.getId() == R.id.data_grid_4) {
            DataDetailOfRole2And3Activity.start(getActivity(), 3, range);
        } else if (v.getId() == R.id.role2_data_map_wrapper) {
            PluginHelper.startManually("zeusplugin_mapsign", new PluginHelper.PluginLoadCallback() {
                @Override
                public void onStart() {
                    DataOfRole2Fragment.this.showDialog();
                }

                @Override
                public void onComplete(boolean success) {
                    // The plugin load completes asynchronously, so the host activity may already
                    // be gone; in that case nothing is touched.
                    if (DataOfRole2Fragment.this.mHoldAct == null) {
                        return;
                    }
                    dismissDialog();
                    if (success) {
                        try {
                            // The plugin's meta otherInfo holds the class name of the activity to
                            // launch, which is loaded through the plugin class loader.
                            String entry = PluginManager.getPlugin("zeusplugin_mapsign").getPluginMeta().otherInfo;
                            Class<?> pluginClass = PluginManager.mNowClassLoader.loadClass(entry);
                            Intent intent = new Intent(DataOfRole2Fragment.this.mHoldAct, pluginClass);
                            PluginManager.startActivity(intent);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the last entry opens a custom date range picker
        if (position == TimeUtils.DATES.size() - 1) {
            DateRangeChooseDialog.newInstance().setCallback(new DateRangeChooseDialog.Callback() {
                @Override
                public void onCallback(String[] selectedRange) {
                    // A custom range replaces the preset; the label shows its text form and a
                    // reload follows with the dialog.
                    DataOfRole2Fragment.this.range = selectedRange;
                    timeChoose.setText(TimeUtils.rangeToStr(selectedRange));
                    requestData(true);
                }
            }).show(getChildFragmentManager(), "DateRangeChooseDialog");
        } else {
            timeChoose.setText(TimeUtils.DATES.get(position));
            // Any other entry is a preset label converted straight into a start and end range.
            range = TimeUtils.strToRange(TimeUtils.DATES.get(position));
            requestData(true);
        }
    }

    @Override
    public void onBtnsClick(int valid) {
        // Each metric gets an area gradient from its opaque color to transparent and a stroke
        // shader fading through alpha 0xFF, 0x88 and 0x33; an index outside 0 to 3 keeps the old
        // colors.
        switch (valid) {
            case 0:
                lineGraph.setShaderAreaColors(0xFF71CBC9, 0x0);
                lineGraph.setPaintShaderColors(0xFF71CBC9, 0x8871CBC9, 0x3371CBC9);
                break;
            case 1:
                lineGraph.setShaderAreaColors(0xFF8DBAE1, 0x0);
                lineGraph.setPaintShaderColors(0xFF8DBAE1, 0x888DBAE1, 0x338DBAE1);
                break;
            case 2:
                lineGraph.setShaderAreaColors(0xFFFFAF16, 0x0);
                lineGraph.setPaintShaderColors(0xFFFFAF16, 0x88FFAF16, 0x33FFAF16);
                break;
            case 3:
                lineGraph.setShaderAreaColors(0xFFFF9B78, 0x0);
                lineGraph.setPaintShaderColors(0xFFFF9B78, 0x88FF9B78, 0x33FF9B78);
                break;
        }
        // true animates the existing graph to the new series instead of feeding it from scratch.
        changeChartData(valid, true);
    }

    private void requestData(final boolean showDialog) {
        // defer runs the blocking request on each subscribe and reads range at that moment;
        // HttpResultException is turned into an onError signal.
        Subscription subscription = Observable.defer(new Func0<Observable<DataOfRole2>>() {
            @Override
            public Observable<DataOfRole2> call() {
                try {
                    return Observable.just(HttpAction.instance().doSyncGetDataOfRole2("", range[0], range[1]));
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
                        if (DataOfRole2Fragment.this.mHoldAct == null) {
                            return;
                        }
                        if (showDialog) {
                            showDialog();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DataOfRole2>() {
                    @Override
                    public void call(DataOfRole2 data) {
                        dismissDialog();
                        // The refresh-end event is posted before the views are filled.
                        EventBus.getDefault().post(new AppEvent<>(AppEvent.Type.EVENT_DATA_REFRESH_END, true));
                        setSignMapData(data.getSignCount());
                        setGridData(data.getTotals());
                        setChartData(data.getRateAndDayResult().getDayResults());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (DataOfRole2Fragment.this.mHoldAct == null) {
                            return;
                        }
                        EventBus.getDefault().post(new AppEvent<>(AppEvent.Type.EVENT_DATA_REFRESH_ERROR, true));
                        dismissDialog();
                        AppMsgUtil.showAlert(DataOfRole2Fragment.this.mHoldAct, throwable.getMessage());
                    }
                });
        // Tracked so onDestroy can cancel it.
        subscriptions.add(subscription);
    }


    private void setSignMapData(DataOfRole2.SignCount data) {
        // A null count shows placeholders in both labels instead of numbers.
        if (data != null) {
            mapHad.setText(data.getSigned() + "");
            mapAll.setText(" / " + data.getTotal());
        } else {
            mapHad.setText("--");
            mapAll.setText("/--");
        }
    }

    private void setGridData(DataOfRole2.TotalsBean data) {
        // The compare ratio is scaled by 100 before keep1Pint; for example, -0.125 becomes -12.5,
        // its absolute value is shown, and false marks a drop. A zero ratio counts as a rise. The
        // cells run deal, visit, consult, customer, the reverse of the chart's index order.
        view1.bindRes("成交", data.getDealTotal() + "", Math.abs(DecimalUtil.keep1Pint(data.getDealTotalCompare() * 100)) + "", data
                .getDealTotalCompare() >= 0);
        view2.bindRes("到访", data.getVisitTotal() + "", Math.abs(DecimalUtil.keep1Pint(data.getVisitTotalCompare() * 100)) + "", data
                .getVisitTotalCompare() >= 0);
        view3.bindRes("报备", data.getConsultTotal() + "", Math.abs(DecimalUtil.keep1Pint(data.getConsultTotalCompare() * 100)) + "", data
                .getConsultTotalCompare() >= 0);
        view4.bindRes("拓客", data.getCustomerTotal() + "", Math.abs(DecimalUtil.keep1Pint(data.getCustomerTotalCompare() * 100)) + "", data
                .getCustomerTotalCompare() >= 0);
    }

    private void setChartData(List<DataOfRole2.RateAndDayResultBean.DayResultsBean> data) {
        // An empty result leaves the cached data and the drawn chart unchanged.
        if (data.isEmpty()) {
            return;
        }
        int indexOfNeedFeedData;
        // On the very first data the chart uses the default visit index; after that it follows
        // whatever radio button is selected.
        if (this.chartDatas.isEmpty()) {
            indexOfNeedFeedData = 2;
        } else {
            indexOfNeedFeedData = radioBtnViews.getCurIndex();
        }
        chartDatas.clear();
        chartDatas.addAll(data);
        // false makes the graph take the data fresh and play its entry animation.
        changeChartData(indexOfNeedFeedData, false);
    }

    private void changeChartData(int index, boolean isJustChangeData) {
        // Nothing to plot until setChartData has cached results.
        if (chartDatas.isEmpty()) {
            return;
        }
        List<ChartUnit> lines;
        lines = new ArrayList<>();
        // X labels are reduced to the day of month; a result dated the 5th becomes "05".
        SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat("dd", Locale.CHINA);
        for (DataOfRole2.RateAndDayResultBean.DayResultsBean item : chartDatas) {
            String msgX = TimeUtils.changeFormatOfStringtime(item.getName(), TimeUtils.DATE_FORMAT_DATE, DATE_FORMAT_DATE);
            // Index to metric: 0 customer, 1 consult, 2 visit, 3 deal, matching the radio button
            // colors set in onBtnsClick. Any other index adds no points.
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

        if (isJustChangeData) {
            // Used for metric switches so the line morphs into the new values on the graph that is
            // already shown.
            lineGraph.aniChangeData(lines);
        } else {
            lineGraph.feedData(lines);
            lineGraph.showWithAnim();
        }
    }
}
