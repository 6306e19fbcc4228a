/*
 * Shows sales statistics for one building over a date range. The first load fetches the building
 * list, selects the first building if none is selected, then fetches that building's statistics
 * and writes them into seven text views. Bus events for a date pick or a refresh start run this
 * chain again, and its outcome is reported back with refresh-end or refresh-error events. Tapping
 * the building label opens a popup of building names, and tapping one of four tiles opens a detail
 * screen with a category from 1 to 4, the range and the building id. Every request is kept in one
 * CompositeSubscription that is cleared when the view is destroyed.
 */
package com.welronia.guestmgr.module.data;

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
import com.welronia.guestmgr.entity.BuildingInfo;
import com.welronia.guestmgr.entity.DataList;
import com.welronia.guestmgr.entity.SaleStatistics;
import com.welronia.guestmgr.helper.PopWindowHelper;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpResultException;
import com.welronia.guestmgr.utils.DisplayUtils;
import com.welronia.guestmgr.utils.RippleUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.TimeUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

import java.util.ArrayList;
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
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ZCPerformanceFragment extends BaseAttachFragment {
    private TextView                  tvBuilding;
    /**
     * Selected building; set to the first list entry on the first successful load or to a popup
     * choice, and never set back to null here.
     */
    private BuildingInfo              curBuidlingInfo;
    /**
     * Default range with start and end both set to today's date in DATE_FORMAT_DATE.
     */
    private String[]                  DEDAULT = new String[2];
    /**
     * Current start/end pair sent with requests and passed to the detail screen; it begins as the
     * DEDAULT array itself and is later replaced by the event payload array, which is not copied.
     */
    private String[]                  range;
    /**
     * Cache of the last non-empty building list; the popup maps a clicked position back into it,
     * so its order must match the names shown.
     */
    private List<BuildingInfo>        buildings;
    /**
     * Holds the in-flight requests so onDestroyView can cancel them together.
     */
    private CompositeSubscription     subscriptions;

    public ZCPerformanceFragment() {
        DEDAULT[0] = TimeUtils.getCurrentTimeInString(TimeUtils.DATE_FORMAT_DATE);
        DEDAULT[1] = TimeUtils.getCurrentTimeInString(TimeUtils.DATE_FORMAT_DATE);
        range = DEDAULT;
        buildings = new ArrayList<>();
        subscriptions = new CompositeSubscription();
    }

    @Override protected void firstLoadData() {
        // The first load passes false, so it ends in a statistics request rather than opening the
        // popup.
        requestBuildingList(false);
    }

    /**
     * Refreshing is driven by EVENT_DATA_REFRESH_START on the bus instead, so nothing happens
     * here.
     */
    @Override protected void refreshData() {
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with unregister in onDestroyView, so bus events are handled only while a view
        // exists.
        EventBus.getDefault().register(this);

        return inflater.inflate(R.layout.fragment_data_role4, container, false);
    }

    @Override public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // clear() cancels the requests in flight and leaves the set usable when the view comes back.
        subscriptions.clear();
        super.onDestroyView();
    }

    /**
     * Output views written only in the success branch of requestDataOfBuidling.
     */
    private TextView tvBaobei1;
    private TextView tvDaofang1;
    private TextView tvRenchou1;
    private TextView tvRenchou2;
    private TextView tvChengjiao1;
    private TextView tvChengjiao2;
    private TextView tvChengjiao3;

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvBuilding = (TextView) view.findViewById(R.id.salesec_send_state_building);
        // The fragment is the listener; onClick dispatches by view id.
        tvBuilding.setOnClickListener(this);
        tvBaobei1 = (TextView) view.findViewById(R.id.data_role4_baobei_1);
        tvDaofang1 = (TextView) view.findViewById(R.id.data_role4_daofang_1);
        tvRenchou1 = (TextView) view.findViewById(R.id.data_role4_renchou1);
        tvRenchou2 = (TextView) view.findViewById(R.id.data_role4_renchou2);
        tvChengjiao1 = (TextView) view.findViewById(R.id.data_role4_chengjiao1);
        tvChengjiao2 = (TextView) view.findViewById(R.id.data_role4_chengjiao2);
        tvChengjiao3 = (TextView) view.findViewById(R.id.data_role4_chegjiao3);

        RippleUtil.applyRipple(view.findViewById(R.id.data_role4_wrapper1));
        RippleUtil.applyRipple(view.findViewById(R.id.data_role4_wrapper2));
        RippleUtil.applyRipple(view.findViewById(R.id.data_role4_wrapper3));
        RippleUtil.applyRipple(view.findViewById(R.id.data_role4_wrapper4));

        view.findViewById(R.id.data_role4_wrapper1)
                .setOnClickListener(this);
        view.findViewById(R.id.data_role4_wrapper2)
                .setOnClickListener(this);
        view.findViewById(R.id.data_role4_wrapper3)
                .setOnClickListener(this);
        view.findViewById(R.id.data_role4_wrapper4)
                .setOnClickListener(this);
    }

    /**
     * The four tiles differ only in the category number passed to the detail screen; each needs a
     * selected building, and without one an info message is shown instead of navigating.
     */
    @Override public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.salesec_send_state_building) {
            showBuildingPop();

        } else if (v.getId() == R.id.data_role4_wrapper1) {
            if (curBuidlingInfo == null) {
                AppMsgUtil.showInfo(getActivity(), "暂无相关数据");
            } else {
                ZCPerformanceDetailActivity.start(getActivity(), 1, range, curBuidlingInfo.buildingId);
            }

        } else if (v.getId() == R.id.data_role4_wrapper2) {
            if (curBuidlingInfo == null) {
                AppMsgUtil.showInfo(getActivity(), "暂无相关数据");
            } else {
                ZCPerformanceDetailActivity.start(getActivity(), 2, range, curBuidlingInfo.buildingId);
            }

        } else if (v.getId() == R.id.data_role4_wrapper3) {
            if (curBuidlingInfo == null) {
                AppMsgUtil.showInfo(getActivity(), "暂无相关数据");
            } else {
                ZCPerformanceDetailActivity.start(getActivity(), 3, range, curBuidlingInfo.buildingId);
            }

        } else if (v.getId() == R.id.data_role4_wrapper4) {
            if (curBuidlingInfo == null) {
                AppMsgUtil.showInfo(getActivity(), "暂无相关数据");
            } else {
                ZCPerformanceDetailActivity.start(getActivity(), 4, range, curBuidlingInfo.buildingId);
            }

        }
    }

    /**
     * Delivered on the main thread, so views and the dialog can be touched directly. A time click
     * carries a String[] in event.value that replaces the range before the list is reloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onBusEvent(AppEvent event) {
        if (event.type == AppEvent.Type.EVENT_DATA_TIME_CLICK) {
            showDialog();
            range = (String[]) event.value;
            // The list is reloaded rather than just the statistics; the selected building survives
            // because it is only defaulted when null.
            requestBuildingList(false);

        } else if (event.type == AppEvent.Type.EVENT_DATA_REFRESH_START) {
            requestBuildingList(false);

        }
    }

    /**
     * Reads range and curBuidlingInfo when called; both callers set curBuidlingInfo before
     * calling.
     */
    private void requestDataOfBuidling() {
        // Missing bounds fall back to a fixed start date and today
        String start;
        if (StringUtils.isEmpty(range[0])) {
            start = "2015-01-01";
        } else {
            start = range[0];
        }
        String end;
        // With range {null, null}, the request is sent with the fixed start date and today's date
        // as its bounds.
        if (StringUtils.isEmpty(range[1])) {
            end = TimeUtils.getCurrentTimeInString(TimeUtils.DATE_FORMAT_DATE);
        } else {
            end = range[1];
        }
        // Values are put in locals because the anonymous Func0 below captures them.
        String buildingId = curBuidlingInfo.buildingId + "";
        String startDate = start;
        String endDate = end;
        // defer makes the blocking HTTP call happen only on subscription, on the io scheduler; a
        // HttpResultException becomes an error signal handled by the error callback.
        Subscription subscription = Observable.defer(new Func0<Observable<SaleStatistics>>() {
            @Override public Observable<SaleStatistics> call() {
                try {
                    return Observable.just(HttpAction.instance().doSyncGetSaleStatistics(buildingId, startDate, endDate));
                } catch (HttpResultException e) {
                    return Observable.error(e);
                }
            }
        }).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override public void call() {
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<SaleStatistics>() {
            // Refresh-end is posted before the attachment check so the refresh state ends even
            // when detached; a result flagged false shows the server message and leaves the views
            // unchanged.
            @Override public void call(SaleStatistics statistics) {
                EventBus.getDefault().post(new AppEvent<>(AppEvent.Type.EVENT_DATA_REFRESH_END, true));
                if (getActivity() == null) {
                    return;
                }
                dismissDialog();
                if (!statistics.isResult()) {
                    AppMsgUtil.showAlert(getActivity(), statistics.getMsg() + "");
                } else {
                    tvBaobei1.setText(statistics.getReport() + "");
                    tvDaofang1.setText(statistics.getVisit() + "");
                    tvRenchou1.setText("认筹金额：" + DisplayUtils.keepOnePoint(statistics.getRenchouMoney()));
                    tvRenchou2.setText(statistics.getRenchouCount() + "");
                    tvChengjiao1.setText("面积：" + DisplayUtils.keepPointBy(statistics.getDealArea(), 1) + "(㎡)");
                    tvChengjiao2.setText("签约金额：" + DisplayUtils.keepOnePoint(statistics.getSignMoney()));
                    tvChengjiao3.setText(statistics.getDealCount() + "");
                }
            }
        }, new Action1<Throwable>() {
            // Posts refresh-error first, then does UI work only while attached.
            @Override public void call(Throwable throwable) {
                EventBus.getDefault().post(new AppEvent<>(AppEvent.Type.EVENT_DATA_REFRESH_ERROR, true));
                if (getActivity() == null) {
                    return;
                }
                dismissDialog();
                AppMsgUtil.showAlert(getActivity(), throwable.getMessage());
            }
        });
        subscriptions.add(subscription);
    }

    private void showBuildingPop() {
        // With no cached list, the list is fetched with showPopwindow true, and that request calls
        // back into this method once the cache is filled.
        if (buildings.isEmpty()) {
            requestBuildingList(true);

        } else {
            // Maps each building to its name and gathers the names with buffer(size); as the list
            // is not empty, one batch holds them all, so popup positions line up with buildings
            // indices.
            Observable.from(buildings)
                    .flatMap(new Func1<BuildingInfo, Observable<String>>() {
                        @Override public Observable<String> call(BuildingInfo buildingInfo) {
                            return Observable.just(buildingInfo.buildingName);
                        }
                    })
                    .buffer(buildings.size())
                    .subscribe(new Action1<List<String>>() {
                        @Override public void call(List<String> strings) {
                            PopWindowHelper.showListPopupWindow(mHoldAct, tvBuilding, strings, new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Choosing an entry updates the label and requests statistics
                                    // for that building with the current range.
                                    curBuidlingInfo = buildings.get(position);
                                    tvBuilding.setText(curBuidlingInfo.buildingName);
                                    requestDataOfBuidling();
                                }
                            });
                        }
                    });
        }
    }

    /**
     * showPopwindow picks what follows a non-empty result: true opens the picker, false requests
     * statistics.
     */
    private void requestBuildingList(final boolean showPopwindow) {
        Subscription subscription = Observable.defer(new Func0<Observable<DataList<List<BuildingInfo>>>>() {
            @Override public Observable<DataList<List<BuildingInfo>>> call() {
                try {
                    return Observable.just(HttpAction.instance().doSyncGetSaleSecretaryRelatedBuildingList());
                } catch (HttpResultException e) {
                    e.printStackTrace();
                    return Observable.error(e);
                }
            }
        }).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            // Runs on the main thread because of the later subscribeOn(mainThread), so the dialog
            // appears before the io work starts.
            @Override public void call() {
                if (mHoldAct != null) {
                    showDialog();
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DataList<List<BuildingInfo>>>() {
            @Override public void call(DataList<List<BuildingInfo>> data) {
                // A null mHoldAct means detached; the result is dropped without touching views.
                if (mHoldAct == null) {
                    return;
                }
                dismissDialog();
                // A missing or empty list shows an alert and ends the refresh, leaving the cached
                // buildings and the selection as they were.
                if (data == null || data.list == null || data.list.size() == 0) {
                    AppMsgUtil.showAlert(mHoldAct, "暂无关联楼盘");
                    EventBus.getDefault().post(new AppEvent<>(AppEvent.Type.EVENT_DATA_REFRESH_END, true));

                } else {
                    // The cache is replaced in place; the selection is defaulted to the first
                    // entry only when nothing is selected yet.
                    buildings.clear();
                    buildings.addAll(data.list);
                    if (curBuidlingInfo == null) {
                        curBuidlingInfo = buildings.get(0);
                        tvBuilding.setText(curBuidlingInfo.buildingName);
                    }
                    if (showPopwindow) {
                        showBuildingPop();
                    } else {
                        requestDataOfBuidling();
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override public void call(Throwable throwable) {
                // Unlike the statistics request, this path posts refresh-error only while still
                // attached.
                if (mHoldAct == null) {
                    return;
                }
                EventBus.getDefault().post(new AppEvent<>(AppEvent.Type.EVENT_DATA_REFRESH_ERROR, true));
                dismissDialog();
                AppMsgUtil.showAlert(mHoldAct, throwable.getMessage());
            }
        });
        // Kept here so clear() in onDestroyView cancels it.
        subscriptions.add(subscription);
    }
}
