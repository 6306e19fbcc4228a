/*
 * Shows one period's commission amounts, four totals with percentage change, and a daily line
 * chart, all from one synchronous HTTP call for the selected date range. A load starts on the
 * fragment's first data load, on a date-list pick, on a custom-range callback, or on an external
 * refresh event. Each load fills the commission texts, the grid items and the cached chart rows.
 * The radio buttons then only recolour the chart and redraw it from those cached rows, without a
 * new request. Every load's subscription is held so that onDestroy can cancel it.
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
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.base.BaseAttachFragment;
import com.welronia.guestmgr.entity.DataOfRole2;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpResultException;
import com.welronia.guestmgr.module.performance.PerfromCommissionDetailActivity;
import com.welronia.guestmgr.utils.DecimalUtil;
import com.welronia.guestmgr.utils.PopWindowUtil;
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

public class DataOfRole3Fragment extends BaseAttachFragment implements
    RadioBtnViews.OnBtnsClickListener, AdapterView.OnItemClickListener {

  private TextView yongjin1;
  private TextView yongjin2;
  private TextView yongjin3;
  private TextView yongjin4;

  private ItemOfDataView view1;
  private ItemOfDataView view2;
  private ItemOfDataView view3;
  private ItemOfDataView view4;
  private LineGraph lineGraph;
  private TextView timeChoose;
  private CompositeSubscription subscriptions = new CompositeSubscription();
  /**
   * Start and end of the query period, which are passed as the two date arguments of the request;
   * this field is replaced whenever the user picks a period.
   */
  private String[] range = TimeUtils.strToRange("今日");
  /**
   * Chart series shown before any button press; 2 is the visit series in both onBtnsClick and
   * changeChartData.
   */
  private int defaultIndex = 2;
  private RadioBtnViews radioBtnViews;
  /**
   * Day rows from the latest non-empty load; the button handlers rebuild the chart from this list
   * without refetching.
   */
  private List<DataOfRole2.RateAndDayResultBean.DayResultsBean> chartDatas = new ArrayList<>();

  @Override protected void firstLoadData() {
    requestData(true);
  }

  /**
   * Refreshes in the background without the loading dialog; completion is reported back through
   * EVENT_DATA_REFRESH_END or EVENT_DATA_REFRESH_ERROR.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onBusEvent(AppEvent event) {
    if (event.type == AppEvent.Type.EVENT_DATA_REFRESH_START) {
      requestData(false);
    }
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EventBus.getDefault().register(this);
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    return inflater.inflate(R.layout.fragment_data_role3, container, false);
  }

  @Override public void onDestroy() {
    // Unsubscribing the composite cancels pending loads, and any subscription added to it
    // afterwards is unsubscribed at once.
    EventBus.getDefault().unregister(this);
    if (!subscriptions.isUnsubscribed()) {
      subscriptions.unsubscribe();
    }
    super.onDestroy();
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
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
    //init chart styles default
    onBtnsClick(defaultIndex);
    radioBtnViews = (RadioBtnViews) view.findViewById(R.id.role3_data_btns);
    radioBtnViews.setCurIndex(defaultIndex);
    radioBtnViews.setOnBtnsClickListener(this);
  }

  @Override public void onClick(View v) {
    super.onClick(v);
    if (v.getId() == R.id.data_grid_date_choose) {
      PopWindowUtil.showFloatList(v, TimeUtils.DATES, this);
    } else if(v.getId()==R.id.data_grid_1) {//成交
      // The detail screen indices run 0 deal to 3 customer, which is the reverse of the chart
      // indices used in onBtnsClick.
      DataDetailOfRole2And3Activity.start(getActivity(), 0,range);
    }else if(v.getId()==R.id.data_grid_2){//到访
      DataDetailOfRole2And3Activity.start(getActivity(), 1,range);
    }else if(v.getId()==R.id.data_grid_3){//报备
      DataDetailOfRole2And3Activity.start(getActivity(), 2,range);
    }else if(v.getId()==R.id.data_grid_4){//拓客
      DataDetailOfRole2And3Activity.start(getActivity(), 3,range);
    }else if(v.getId()==R.id.data_yongjin_wrapper){//佣金详情页
      startActivity(new Intent(getActivity(), PerfromCommissionDetailActivity.class));
    }
  }

  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The last date option opens a custom range picker; the range and label change only when its
    // callback fires.
    if (position == TimeUtils.DATES.size() - 1) {
      DateRangeChooseDialog.newInstance()
          .setCallback(new DateRangeChooseDialog.Callback() {
            @Override public void onCallback(String[] selectedRange) {
              range = selectedRange;
              timeChoose.setText(TimeUtils.rangeToStr(selectedRange));
              requestData(true);
            }
          }).show(getChildFragmentManager(), "DateRangeChooseDialog");
    } else {
      timeChoose.setText(TimeUtils.DATES.get(position));
      range = TimeUtils.strToRange(TimeUtils.DATES.get(position));
      Log.e("devlog", "onItemClickrange:" + range[0] + "/////" + range[1]);
      requestData(true);
    }
  }

  /**
   * Sets the stroke and fill colours for the chosen series, then animates a switch to that series
   * from the cached rows.
   */
  @Override public void onBtnsClick(int valid) {
    switch (valid) {
      case 0://拓客
        lineGraph.setShaderAreaColors(0xFF71CBC9, 0);
        lineGraph.setPaintShaderColors(0xFF71CBC9, 0x8871CBC9, 0x3371CBC9);
        break;
      case 1://报备
        lineGraph.setShaderAreaColors(0xFF8DBAE1, 0);
        lineGraph.setPaintShaderColors(0xFF8DBAE1, 0x888DBAE1, 0x338DBAE1);
        break;
      case 2://到访
        lineGraph.setShaderAreaColors(0xFFFFAF16, 0);
        lineGraph.setPaintShaderColors(0xFFFFAF16, 0x88FFAF16, 0x33FFAF16);
        break;
      case 3://成交
        lineGraph.setShaderAreaColors(0xFFFF9B78, 0);
        lineGraph.setPaintShaderColors(0xFFFF9B78, 0x88FF9B78, 0x33FF9B78);
        break;
      default:
        break;
    }
    changeChartData(valid, true);
  }

  private void requestData(final boolean showDialog) {
    // defer delays the blocking call until subscription, so it runs on the io scheduler, and a
    // HttpResultException becomes an onError rather than a crash.
    Subscription subscription = Observable.defer(new Func0<Observable<DataOfRole2>>() {
      @Override public Observable<DataOfRole2> call() {
        Observable<DataOfRole2> obs;
        try {
          obs = Observable.just(HttpAction.instance()
              .doSyncGetDataOfRole2(null, range[0], range[1]));
        } catch (HttpResultException e) {
          e.printStackTrace();
          obs = Observable.error(e);
        }
        return obs;
      }
    })
        .subscribeOn(Schedulers.io())
        .doOnSubscribe(new Action0() {
          @Override public void call() {
            if (mHoldAct != null && showDialog) {
              showDialog();
            }
          }
        })
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<DataOfRole2>() {
          @Override public void call(DataOfRole2 data) {
            dismissDialog();
            EventBus.getDefault().post(new AppEvent<>(AppEvent.Type.EVENT_DATA_REFRESH_END, true));
            // All three setters expect non-null nested objects; an empty day list leaves the
            // existing chart as it was.
            setYongjinData(data.getCommissions());
            setGridData(data.getTotals());
            setChartData(data.getRateAndDayResult().getDayResults());
          }
        }, new Action1<Throwable>() {
          @Override public void call(Throwable throwable) {
            if (mHoldAct != null) {
              EventBus.getDefault()
                  .post(new AppEvent<>(AppEvent.Type.EVENT_DATA_REFRESH_ERROR, true));
              dismissDialog();
              AppMsgUtil.showAlert(mHoldAct, throwable.getMessage());
            }
          }
        });
    subscriptions.add(subscription);
  }

  /**
   * The four commission amounts go in fixed order to the four text views, each converted by
   * yuan2wan.
   */
  private void setYongjinData(DataOfRole2.CommissionsBean data) {
    yongjin1.setText(yuan2wan(data.getMoneyReceivable()));
    yongjin2.setText(yuan2wan(data.getMoneyReceivabled()));
    yongjin3.setText(yuan2wan(data.getMoneyPayable()));
    yongjin4.setText(yuan2wan(data.getMoneyPayabled()));
  }

  /**
   * Picks the unit by size. For example, 150,000,000 becomes keep1Pint(1.5) with 亿, 250,000
   * becomes keep1Pint(25.0) with 万, and 99,999 stays in yuan. Values from 10,000 up to 99,999
   * therefore stay in yuan.
   */
  private String yuan2wan(double yuan) {
    return yuan >= 100000_000.0 ? (DecimalUtil.keep1Pint(yuan / 100000_000.0) + "亿")
        : (yuan >= 100_000.0 ? DecimalUtil.keep1Pint(yuan / 10_000.0) + "万"
            : "" + DecimalUtil.keep1Pint(yuan));
  }

  private void setGridData(DataOfRole2.TotalsBean data) {
    // A compare ratio of 0.123 shows as keep1Pint(12.3) without a sign, and the boolean carries
    // direction, so zero counts as an increase.
    view1.bindRes("成交", data.getDealTotal() + "",
        Math.abs(DecimalUtil.keep1Pint(data.getDealTotalCompare() * 100)) + "",
        data.getDealTotalCompare() >= 0);
    view2.bindRes("到访", data.getVisitTotal() + "",
        Math.abs(DecimalUtil.keep1Pint(data.getVisitTotalCompare() * 100)) + "",
        data.getVisitTotalCompare() >= 0);
    view3.bindRes("报备", data.getConsultTotal() + "",
        Math.abs(DecimalUtil.keep1Pint(data.getConsultTotalCompare() * 100)) + "",
        data.getConsultTotalCompare() >= 0);
    view4.bindRes("拓客", data.getCustomerTotal() + "",
        Math.abs(DecimalUtil.keep1Pint(data.getCustomerTotalCompare() * 100)) + "",
        data.getCustomerTotalCompare() >= 0);
  }

  private void setChartData(List<DataOfRole2.RateAndDayResultBean.DayResultsBean> data) {
    if (data.isEmpty()) return;
    //first load starts at 2-visit, later loads keep the selected index
    int indexOfNeedFeedData = chartDatas.isEmpty() ? 2 : radioBtnViews.getCurIndex();
    chartDatas.clear();
    chartDatas.addAll(data);
    // Passing false makes changeChartData feed the data and play the entrance animation, not
    // animate a change.
    changeChartData(indexOfNeedFeedData, false);
  }

  private void changeChartData(int index, boolean isJustChangeData) {
    if (!chartDatas.isEmpty()) {
      List<ChartUnit> lines = new ArrayList<>();
      // Output pattern for the x labels, which keeps only the day of the month; a fresh instance
      // is made on each call.
      SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat("dd", Locale.CHINA);
      for (DataOfRole2.RateAndDayResultBean.DayResultsBean item : chartDatas) {
        // Converts each row's name from the TimeUtils.DATE_FORMAT_DATE pattern to the day-of-month
        // label.
        String msgX = TimeUtils.changeFormatOfStringtime(item.getName(),
            TimeUtils.DATE_FORMAT_DATE, DATE_FORMAT_DATE);
        // An index outside 0 to 3 adds no points, so the chart receives an empty list.
        switch (index) {
          case 0://拓客
            lines.add(new ChartUnit(item.getCustomerTotal(), msgX));
            break;
          case 1://报备
            lines.add(new ChartUnit(item.getConsultTotal(), msgX));
            break;
          case 2://到访
            lines.add(new ChartUnit(item.getVisitTotal(), msgX));
            break;
          case 3://成交
            lines.add(new ChartUnit(item.getDealTotal(), msgX));
            break;
        }
      }
      // A button switch animates from the current line to the new one, while a fresh load replaces
      // the data and replays the show animation.
      if (isJustChangeData) {
        lineGraph.aniChangeData(lines);
      } else {
        lineGraph.feedData(lines);
        lineGraph.showWithAnim();
      }
    }
  }
}
