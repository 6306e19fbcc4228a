/*
 * Shows four commission amounts for a chosen period and building, and loads them only when its
 * host posts an AppEvent of type REFRESH_PERFORM_COMMISSION. onCreateView registers the fragment
 * on the default EventBus, and onDestroyView unregisters it, so events reach it only while its
 * view exists. onMainEvent turns the event's CommissionParamInfo into a building id, or shows no
 * data at once. doGetPerformCommission fetches the amounts off the main thread and passes the
 * result to setData, which animates each present amount and puts the no-data string in place of
 * each missing one.
 */
package com.welronia.guestmgr.module.performance;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseAttachFragment;
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.entity.CommissionParamInfo;
import com.welronia.guestmgr.entity.PerformCommissionBean;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpResultException;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;
import com.welronia.guestmgr.widget.RiseNumberTextView;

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

public class ItemPerformCommissionDetailFragment extends BaseAttachFragment<PerfromCommissionDetailActivity> {

	/**
	 * Each RiseNumberTextView shows one amount, and the TextView paired with it is a unit label
	 * that is visible only while a number is shown.
	 */
	RiseNumberTextView tvGet;
	TextView tvGetEach;

	RiseNumberTextView tvPay;
	TextView tvPayEach;

	RiseNumberTextView tvGot;
	TextView tvGotEach;

	RiseNumberTextView tvPaid;
	TextView tvPaidEach;

	/**
	 * Each call to doGetPerformCommission replaces this field, so onDestroyView cancels only the
	 * most recent request.
	 */
	private Subscription commissionSubscription;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registering here and unregistering in onDestroyView keep the two calls paired if the
		// view is recreated, because greenrobot EventBus rejects a second register of the same
		// subscriber.
		EventBus.getDefault().register(this);
		return inflater.inflate(R.layout.layout_commission_detail_page,container,false);
	}

	@Override
	public void onViewCreated(View contextView, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(contextView, savedInstanceState);

		tvGet = (RiseNumberTextView) contextView.findViewById(R.id.layout_commission_detail_page_should_get);
		tvGetEach = (TextView) contextView.findViewById(R.id.layout_commission_detail_page_should_get_danwei);
		tvPay = (RiseNumberTextView) contextView.findViewById(R.id.layout_commission_detail_page_should_pay);
		tvPayEach = (TextView) contextView.findViewById(R.id.layout_commission_detail_page_should_pay_danwei);
		tvGot = (RiseNumberTextView) contextView.findViewById(R.id.layout_commission_detail_page_had_get);
		tvGotEach = (TextView) contextView.findViewById(R.id.layout_commission_detail_page_had_get_danwei);
		tvPaid = (RiseNumberTextView) contextView.findViewById(R.id.layout_commission_detail_page_had_pay);
		tvPaidEach = (TextView) contextView.findViewById(R.id.layout_commission_detail_page_had_pay_danwei);
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		if (commissionSubscription != null) {
			commissionSubscription.unsubscribe();
		}
		super.onDestroyView();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMainEvent(AppEvent event) {
		if (event.type == AppEvent.Type.REFRESH_PERFORM_COMMISSION) {

			CommissionParamInfo paramInfo = (CommissionParamInfo) event.value;
			/* buildingId为0（所有项目）时不传楼盘id */
			String id = null;
			// A null building means the host has no buildings at all, so the page shows no data
			// without a request.
			if (paramInfo.building == null) {//没有楼盘时building为null
				setData(null);
			} else {
				// A buildingId of 0 stands for all projects and leaves id null, so the request
				// carries no building filter.
				if (paramInfo.building.buildingId != 0) {
					id = paramInfo.building.buildingId + "";
				}
				doGetPerformCommission(paramInfo.timeStart, paramInfo.timeEnd, id);
			}
		}
	}

	/**
	 * A null bean blanks all four amounts. Otherwise each of the four nullable fields is handled
	 * on its own, so a response can mix numbers and no-data entries.
	 */
	private void setData(PerformCommissionBean data) {
		final String noData = getResources().getString(R.string.string_no_data);
		if (data == null) {
			tvGetEach.setVisibility(View.GONE);
			tvPayEach.setVisibility(View.GONE);
			tvGotEach.setVisibility(View.GONE);
			tvPaidEach.setVisibility(View.GONE);

			tvGet.setText(noData);
			tvPay.setText(noData);
			tvGot.setText(noData);
			tvPaid.setText(noData);
		} else {
			if (data.moneyReceivable != null) {
				tvGetEach.setVisibility(View.VISIBLE);
				// floatValue narrows the amount to float before the 400-long rise animation, so
				// very large amounts can lose their last digits.
				tvGet.withNumber(data.moneyReceivable.floatValue()).setDuration(400).start();
			} else {
				tvGetEach.setVisibility(View.GONE);
				tvGet.setText(noData);
			}

			if (data.moneyPayable != null) {
				tvPayEach.setVisibility(View.VISIBLE);
				tvPay.withNumber(data.moneyPayable.floatValue()).setDuration(400).start();
			} else {
				tvPayEach.setVisibility(View.GONE);
				tvPay.setText(noData);
			}

			if (data.moneyReceivabled != null) {
				tvGotEach.setVisibility(View.VISIBLE);
				tvGot.withNumber(data.moneyReceivabled.floatValue()).setDuration(400).start();
			} else {
				tvGotEach.setVisibility(View.GONE);
				tvGot.setText(noData);
			}

			if (data.moneyPayabled != null) {
				tvPaidEach.setVisibility(View.VISIBLE);
				tvPaid.withNumber(data.moneyPayabled.floatValue()).setDuration(400).start();
			} else {
				tvPaidEach.setVisibility(View.GONE);
				tvPaid.setText(noData);
			}
		}
	}

	/**
	 * Both load hooks stay empty because data arrives only through onMainEvent.
	 */
	@Override
	protected void firstLoadData() {
		//ignore
	}

	@Override
	protected void refreshData() {
		//ignore
	}

	void doGetPerformCommission(final String start,final String end ,final String buildingId) {
		// defer runs the blocking HttpAction call at subscribe time, and the upstream
		// subscribeOn(io) puts that call on an io thread. An HttpResultException becomes an
		// onError signal.
		commissionSubscription = Observable.defer(new Func0<Observable<PerformCommissionBean>>() {
				@Override
				public Observable<PerformCommissionBean> call() {
					try {
						return Observable.just(HttpAction.instance().doSyncGetPerformCommission(buildingId, start, end));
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
		}).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PerformCommissionBean>() {
			@Override
			public void call(PerformCommissionBean performCommissionBean) {
				dismissDialog();
				setData(performCommissionBean);
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				throwable.printStackTrace();
				// The dialog is closed on both paths, and a failure leaves the amounts that were
				// shown before.
				dismissDialog();
				AppMsgUtil.showAlert(getActivity(), throwable.getMessage());
			}
		});
	}

}
