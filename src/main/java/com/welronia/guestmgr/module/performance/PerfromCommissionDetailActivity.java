/*
 * Lets the user filter commission details by a time range and by a building, and sends each choice
 * to the fragment declared in the layout. Both choices live as display text in tvTime and tvType.
 * Each selection path ends in postEvent, which reads those texts back into a year-month range and
 * a BuildingInfo and posts them as an AppEvent. isTimePop records which list popup is open, so the
 * single onItemClick can tell the two lists apart. The building list is fetched once in onCreate
 * and fetched again on a tap if it is still empty.
 */
package com.welronia.guestmgr.module.performance;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.entity.BuildingInfo;
import com.welronia.guestmgr.entity.CommissionParamInfo;
import com.welronia.guestmgr.helper.PopWindowHelper;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpResultException;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.TimeUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 佣金详情，可按时间和楼盘筛选
 */
public class PerfromCommissionDetailActivity extends BaseTitleBarActivity implements AdapterView.OnItemClickListener {

	/** 全部楼盘 */
	private String ALL_BUILDING = "所有项目";
	/** 没有列表 */
	private String NO_BUILDING;

	/**
	 * These texts are the selection state. postEvent and getInfoByName parse them, so the label
	 * prefixes and formats must match what those methods expect.
	 */
	private TextView tvTime;
	private TextView tvType;

	private ItemPerformCommissionDetailFragment fragment;

	/**
	 * The names popup lists these buildings in the same order and appends "所有项目", so a popup
	 * position equal to this list's size means all projects.
	 */
	private List<BuildingInfo> popBuildingDatas = new ArrayList<>();
	/**
	 * The last entry must stay the custom-time label, because onItemClick opens the date range
	 * picker for position size() - 1.
	 */
	private List<String> popDatas = new ArrayList<>();
	/** true: 当前的是时间dialog */
	private boolean isTimePop;

	/**
	 * Collects the building-list requests so that onDestroy can cancel any pending one.
	 */
	private CompositeSubscription subscriptions = new CompositeSubscription();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commission_detail);

		StatusBarUtil.applyBaseColor(this);
		setTitleBar("返回", "佣金详情", null, getResources().getDrawable(R.drawable.common_btn_back_nor), null);

		setOnRippleClickListener($(R.id.layout_titlebar_base_2_left));
		setOnRippleClickListener($(R.id.fragemnt_perform_switch_type_wrapper));
		setOnRippleClickListener($(R.id.fragemnt_perform_switch_time_wrapper));

		tvTime = (TextView) $(R.id.fragemnt_perform_switch_time);
		tvType = (TextView) $(R.id.fragemnt_perform_switch_type);

		fragment = (ItemPerformCommissionDetailFragment) getSupportFragmentManager().findFragmentById(R.id.fragemnt_perform_fragment);

		// This must be set before the request starts, because the callbacks and getInfoByName
		// compare tvType against it.
		NO_BUILDING = getResources().getString(R.string.perform_no_buidling);

		initPopData();
		/* 初始化的时候发送网络请求然后更新楼盘列表 */
		requestBuildingList(false);
	}

	private void initPopData() {
		final int curMonth = TimeUtils.getCurrentMonth();

		// 1月时上月为12月
		popDatas.add("上月(" + (curMonth == 1 ? 12 : curMonth - 1) + "月)");
		popDatas.add("本月(" + curMonth + "月)");
		// postEvent treats index 0 of these arrays as the first month and index 1 as the last.
		popDatas.add("本季度(" + TimeUtils.getCurQuarter()[0] + "月-" + TimeUtils.getCurQuarter()[1] + "月)");
		popDatas.add("半年(" + TimeUtils.getCurHalfYear()[0] + "月-" + TimeUtils.getCurHalfYear()[1] + "月)");
		popDatas.add("全年");
		// This label has no "-", and postEvent relies on that to reopen the range picker when it
		// is still selected.
		popDatas.add("自定义时间");
	}

	@Override
	protected void onDestroy() {
		// Unsubscribing stops any pending building request from calling back into a destroyed
		// activity.
		subscriptions.unsubscribe();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_titlebar_base_2_left: {
				finish();
			}
			break;

			case R.id.fragemnt_perform_switch_type_wrapper: {
				/* 楼盘列表为空的话要访问楼盘列表 */
				if (popBuildingDatas.isEmpty()) {
					// With showNow true, the popup opens as soon as the list loads.
					requestBuildingList(true);
				} else {
					isTimePop = false;
					PopWindowHelper.showListPopupWindow(this, tvType, transformInfo2NameList(), this);
				}
			}
			break;

			case R.id.fragemnt_perform_switch_time_wrapper: {
				isTimePop = true;
				PopWindowHelper.showListPopupWindow(this, tvTime, popDatas, this);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (isTimePop) {
			// The custom entry posts nothing yet. tvTime keeps its old text until the range
			// picker's listener sets a new range.
			if (position == popDatas.size() - 1) {
				showDataRangePop();
				return;
			}
			tvTime.setText(popDatas.get(position));
		} else {
			// For example, with 3 buildings the popup has 4 rows, and position 3 is the appended
			// all-projects row.
			if (position == popBuildingDatas.size()) {
				tvType.setText("所有项目");
			} else {
				tvType.setText(popBuildingDatas.get(position).buildingName);
			}
		}
		// Each selection posts the current pair of choices, because both texts are read again.
		postEvent();
	}

	private void showDataRangePop() {
		PopWindowHelper.showDateRangePop(this, $(R.id.layout_titlebar_base_2_left), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag of the clicked view becomes the time text, and postEvent parses it as
				// the custom "N月-M月" form.
				tvTime.setText((String) v.getTag());
				postEvent();
			}
		});
	}

	private void requestBuildingList(final boolean showNow) {
		Subscription subscription = Observable.defer(new Func0<Observable<List<BuildingInfo>>>() {
			@Override
			public Observable<List<BuildingInfo>> call() {
				try {
					return Observable.just(HttpAction.instance().doSyncGetCommissionBuildingList());
				} catch (HttpResultException e) {
					e.printStackTrace();
					return Observable.error(e);
				}
			}
		}).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
			@Override
			public void call() {
				showDialog();
			}
		}).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<BuildingInfo>>() {
			@Override
			public void call(List<BuildingInfo> data) {
				dismissDialog();
				// Clearing first makes a reload replace the list. A failed request leaves the list
				// unchanged.
				popBuildingDatas.clear();
				if (data != null && !data.isEmpty()) {
					popBuildingDatas.addAll(data);
					// A successful load always resets the building choice to all projects.
					tvType.setText(ALL_BUILDING);
					// When the popup opens, the method returns without posting. The query runs
					// only after the user picks a row.
					if (showNow) {
						isTimePop = false;
						PopWindowHelper.showListPopupWindow(PerfromCommissionDetailActivity.this, tvType, transformInfo2NameList(), PerfromCommissionDetailActivity.this);
						return;
					}
				} else {
					// With no buildings, tvType shows NO_BUILDING, so getInfoByName returns null
					// and the fragment shows no data.
					AppMsgUtil.showAlert(PerfromCommissionDetailActivity.this, "暂无关联楼盘");
					tvType.setText(NO_BUILDING);
				}
				// On the first load this sends the initial query with whatever time text tvTime
				// holds.
				postEvent();
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				dismissDialog();
				AppMsgUtil.showAlert(PerfromCommissionDetailActivity.this, throwable.getMessage());
			}
		});

		subscriptions.add(subscription);
	}

	/**
	 * Turns the text shown in tvTime back into a year-month range and broadcasts it to the
	 * fragment. 上月 is last month alone: in March "上月(2月)" gives start and end "2024-2", where
	 * 2024 is the current year; in January it is December of the year before. The other branches
	 * use the current year.
	 */
	private void postEvent() {
		String start = null;
		String end = null;

		//上月(2月)下拉框事件
		String tmpTime = tvTime.getText().toString();
		// The prefix checks must come before the contains("-") test, because labels such as
		// "本季度(1月-3月)" also contain "-".
		if (tmpTime.startsWith("上月")) {
			//现在是1月  -------这种情况为 上一年12月
			if (TimeUtils.getCurrentMonth() == 1) {
				start = TimeUtils.getCurrentYear() - 1 + "-12";
			} else {//否则是  年-上月
				start = TimeUtils.getCurrentYear() + "-" + (TimeUtils.getCurrentMonth() -1);
			}
			end = start;
		} else if (tmpTime.startsWith("本月")) {//本月
			start = TimeUtils.getCurrentYear() + "-" + TimeUtils.getCurrentMonth();
			end = start;
		} else if (tmpTime.startsWith("本季度")) {//本季度
			start = TimeUtils.getCurrentYear() + "-" + TimeUtils.getCurQuarter()[0];
			end = TimeUtils.getCurrentYear() + "-" + TimeUtils.getCurQuarter()[1];
		} else if (tmpTime.startsWith("半年")) {//半年
			start = TimeUtils.getCurrentYear() + "-" + TimeUtils.getCurHalfYear()[0];
			end = TimeUtils.getCurrentYear() + "-" + TimeUtils.getCurHalfYear()[1];
		} else if (tmpTime.startsWith("全年")) {//全年   本年1月--本年12月
			start = TimeUtils.getCurrentYear() + "-1";
			end = TimeUtils.getCurrentYear() + "-12";
		} else if (!tmpTime.contains("-")) {//自定义时间还没选定时间段：再选
			showDataRangePop();
			return;
		} else {//自定义时间   显示格式: 1月-2月
			//发送出去的是 年-月
			String tmpStart = tmpTime.split("-")[0];
			String tmpEnd =  tmpTime.split("-")[1];

			// For "2月-5月" the two parts are "2月" and "5月". Cutting at "月" gives 2 and 5.
			int intStart = Integer.parseInt(tmpStart.substring(0,tmpStart.indexOf("月")));
			int intEnd = Integer.parseInt(tmpEnd.substring(0,tmpEnd.indexOf("月")));

			//起始月应该在结束月之前else报错
			if (intStart > intEnd) {
				// For example, "5月-2月" gives 5 > 2, so the text is reset and the picker reopens
				// without posting.
				AppMsgUtil.showAlert(this, "查询起始月不能大于截止月，请重新选择");
				tvTime.setText("自定义时间");
				showDataRangePop();
				return;//实际上这个时候已经把自定义时间的dialog show出来了，所以不应该往下走
			}

			// Months are not zero-padded, so "2月" becomes current year + "-2".
			start = TimeUtils.getCurrentYear() + "-" + tmpStart.substring(0,tmpStart.indexOf("月"));
			end = TimeUtils.getCurrentYear() + "-" + tmpEnd.substring(0,tmpEnd.indexOf("月"));
		}

		// The building is null when there are no buildings, and the fragment then shows no data
		// without a request.
		EventBus.getDefault().post(new AppEvent<>(AppEvent.Type.REFRESH_PERFORM_COMMISSION, new CommissionParamInfo(end, start, getInfoByName())));
	}

	/** 根据当前的name获取到需要传递给服务器的对象变量 */
	private BuildingInfo getInfoByName() {
		String selectItemName = tvType.getText().toString();
		// A name found in neither label nor list, like NO_BUILDING itself, falls through to null.
		if (!selectItemName.equals(NO_BUILDING)) {
			if (selectItemName.equals(ALL_BUILDING)) {
				// The fragment reads a buildingId of 0 as all projects and sends no id.
				BuildingInfo buildingInfo = new BuildingInfo();
				return buildingInfo;
			} else {
				for (BuildingInfo info : popBuildingDatas) {
					// When two buildings share a name, the first one in list order wins.
					if (info.buildingName.equals(selectItemName)) {
						return info;
					}
				}
			}
		}//没有列表
		return null;
	}

	/** 根据楼盘列表获取到名字buildingName列表 */
	private List<String> transformInfo2NameList() {
		List<String> result = new ArrayList<>();
		for (BuildingInfo info : popBuildingDatas) {
			result.add(info.buildingName);
		}
		// "所有项目" is appended only when buildings exist, which keeps position == size in
		// onItemClick pointing at it.
		if (!result.isEmpty()) {
			result.add(ALL_BUILDING);
		}
		return result;
	}
}
