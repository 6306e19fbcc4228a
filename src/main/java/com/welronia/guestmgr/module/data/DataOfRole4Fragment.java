/*
 * Shows sales statistics for one building, picked from the buildings linked to the user, over a
 * date range. On first load it fetches the building list, selects the first building and then
 * fetches that building's statistics into the text views. EventBus events re-run the fetch when
 * the date range changes or a refresh starts, and the fragment posts refresh-end or refresh-error
 * events when a fetch finishes. The fields buildings, curBuidlingInfo and range are shared by the
 * click handlers, the event handler and both requests. Tapping one of four panels opens a detail
 * screen for category 1 to 4 with the same range and building.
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
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.base.BaseAttachFragment;
import com.welronia.guestmgr.entity.BuildingInfo;
import com.welronia.guestmgr.entity.DataList;
import com.welronia.guestmgr.entity.SaleStatistics;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpResultException;
import com.welronia.guestmgr.utils.DecimalUtil;
import com.welronia.guestmgr.utils.PopWindowUtil;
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

public class DataOfRole4Fragment extends BaseAttachFragment {

    /**
     * Start and end dates of the default range, both set to today's date by the initializer block
     * below. The block runs before range is assigned because instance initializers run in source
     * order.
     */
    private String[] DEDAULT = new String[2];

    {
        DEDAULT[0] = TimeUtils.getCurrentTimeInString(TimeUtils.DATE_FORMAT_DATE);
        DEDAULT[1] = TimeUtils.getCurrentTimeInString(TimeUtils.DATE_FORMAT_DATE);
    }


    /**
     * Current [start, end] date strings. It points at the DEDAULT array until a date event
     * replaces it with the event's own array. An empty element is handled when the statistics
     * request is built.
     */
    private String[] range = DEDAULT;


    /**
     * Cached building list, cleared and refilled on each non-empty list response. Its order
     * matches the item positions in the building popup.
     */
    private List<BuildingInfo> buildings = new ArrayList<>();
    /**
     * Stays null until a non-empty building list arrives or the user picks a building. Null makes
     * events fetch the building list instead of statistics, and makes panel taps show a no-data
     * message.
     */
    private BuildingInfo curBuidlingInfo;

    private TextView tvBuilding;
    private TextView tvBaobei1;
    private TextView tvDaofang1;
    private TextView tvRenchou1;
    private TextView tvRenchou2;
    private TextView tvChengjiao1;
    private TextView tvChengjiao2;
    private TextView tvChengjiao3;

    /**
     * Holds the in-flight requests so they can be cancelled together when the view is destroyed.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void firstLoadData() {
        // Passes false so that once the list loads, statistics are fetched instead of opening the
        // picker popup.
        requestBuildingList(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration here is paired with unregistration in onDestroyView, so bus events arrive
        // only while a view exists.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_data_role4, container, false);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // clear() cancels pending requests but leaves the composite usable. If the view is
        // recreated, new requests can still be added; after unsubscribe() they would be cancelled
        // as soon as they were added.
        if (!subscriptions.isUnsubscribed()) subscriptions.clear();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvBuilding = (TextView) view.findViewById(R.id.salesec_send_state_building);
        // This fragment is the click listener for the building selector and the four panels, and
        // onClick tells them apart by view id.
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

        view.findViewById(R.id.data_role4_wrapper1).setOnClickListener(this);
        view.findViewById(R.id.data_role4_wrapper2).setOnClickListener(this);
        view.findViewById(R.id.data_role4_wrapper3).setOnClickListener(this);
        view.findViewById(R.id.data_role4_wrapper4).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Each panel passes a fixed category number, 1 to 4, plus the current range and building
        // id to the detail screen. Each branch first checks that a building has been selected.
        if (v.getId() == R.id.salesec_send_state_building) {
            showBuildingPop();
        } else if (v.getId() == R.id.data_role4_wrapper1) {
            if (curBuidlingInfo == null) {
                AppMsgUtil.showInfo(getActivity(), "暂无相关数据");
                return;
            }
            DataDetailOfRole4Activity.start(getActivity(),
                    1,
                    range, curBuidlingInfo.buildingId);
        } else if (v.getId() == R.id.data_role4_wrapper2) {
            if (curBuidlingInfo == null) {
                AppMsgUtil.showInfo(getActivity(), "暂无相关数据");
                return;
            }
            DataDetailOfRole4Activity.start(getActivity(),
                    2,
                    range, curBuidlingInfo.buildingId);
        } else if (v.getId() == R.id.data_role4_wrapper3) {
            if (curBuidlingInfo == null) {
                AppMsgUtil.showInfo(getActivity(), "暂无相关数据");
                return;
            }
            DataDetailOfRole4Activity.start(getActivity(),
                    3,
                    range, curBuidlingInfo.buildingId);
        } else if (v.getId() == R.id.data_role4_wrapper4) {
            if (curBuidlingInfo == null) {
                AppMsgUtil.showInfo(getActivity(), "暂无相关数据");
                return;
            }
            DataDetailOfRole4Activity.start(getActivity(),
                    4,
                    range, curBuidlingInfo.buildingId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(AppEvent event) {
        // The loading dialog is shown before range is replaced. If no building is known yet, the
        // list request runs first and then chains into the statistics request.
        if (event.type == AppEvent.Type.EVENT_DATA_TIME_CLICK) {
            showDialog();
            range = (String[]) event.value;

            if (curBuidlingInfo == null) {
                requestBuildingList(false);
            } else {
                requestDataOfBuidling();
            }
        } else if (event.type == AppEvent.Type.EVENT_DATA_REFRESH_START) {
            if (curBuidlingInfo == null) {
                requestBuildingList(false);
            } else {
                requestDataOfBuidling();
            }
        }
    }

    /**
     * Requires curBuidlingInfo to be non-null, because its buildingId is read at once. Callers
     * check this or set it first.
     */
    private void requestDataOfBuidling() {

        // An empty start date means "from the beginning", an empty end date means "today"
        String start = StringUtils.isEmpty(range[0]) ? "2015-01-01" : range[0];
        String end = StringUtils.isEmpty(range[1]) ? TimeUtils.getCurrentTimeInString(TimeUtils.DATE_FORMAT_DATE) : range[1];
        // The id is converted to a string by concatenation, and the three values are captured by
        // the anonymous source below.
        String buildingId = curBuidlingInfo.buildingId + "";

        // defer delays the blocking HTTP call until subscription, so it runs on the io scheduler.
        // A thrown HttpResultException is turned into an onError signal instead of escaping.
        Subscription subscription = Observable.defer(new Func0<Observable<SaleStatistics>>() {
            @Override
            public Observable<SaleStatistics> call() {
                try {
                    return Observable.just(HttpAction.instance()
                            .doSyncGetSaleStatistics(buildingId, start, end));
                } catch (HttpResultException e) {
                    return Observable.error(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SaleStatistics>() {
                               @Override
                               public void call(SaleStatistics statistics) {
                                   // Refresh-end is posted before the activity check, so listeners
                                   // stop their refresh indicator even when this fragment has been
                                   // detached.
                                   EventBus.getDefault().post(new AppEvent<>(AppEvent.Type.EVENT_DATA_REFRESH_END, true));

                                   if (getActivity() == null) return;
                                   dismissDialog();

                                   // When the result flag is false, the server message is shown.
                                   // Concatenating with an empty string turns a null message into
                                   // the text "null".
                                   if (!statistics.isResult()) {
                                       AppMsgUtil.showAlert(getActivity(), statistics.getMsg() + "");
                                   } else {
                                       tvBaobei1.setText(statistics.getReport() + "");
                                       tvDaofang1.setText(statistics.getVisit() + "");
                                       tvRenchou1.setText("认筹金额：" + statistics.getRenchouMoney() + "(元)");
                                       tvRenchou2.setText(statistics.getRenchouCount() + "");
                                       // Area is formatted with 1 as the second argument and
                                       // signed money with 2, while counts are shown as plain
                                       // numbers.
                                       tvChengjiao1.setText("面积：" + DecimalUtil.keepPointBy(statistics.getDealArea(), 1) + "(㎡)");
                                       tvChengjiao2.setText("签约金额：" + DecimalUtil.keepPointBy(statistics.getSignMoney(), 2) + "(元)");
                                       tvChengjiao3.setText(statistics.getDealCount() + "");
                                   }
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   // Posted unconditionally, unlike the list request, which posts
                                   // its error event only while the activity is held.
                                   EventBus.getDefault().post(new AppEvent<>(AppEvent.Type.EVENT_DATA_REFRESH_ERROR, true));

                                   if (getActivity() != null) {
                                       dismissDialog();
                                       AppMsgUtil.showAlert(getActivity(), throwable.getMessage());
                                   }
                               }
                           }
                );
        subscriptions.add(subscription);
    }

    /**
     * With no cached buildings, it loads the list with true so the popup opens once the list
     * arrives. Otherwise it builds the popup from the cache.
     */
    private void showBuildingPop() {
        if (buildings.isEmpty()) {
            requestBuildingList(true);
        } else {
            // Collect all building names into a single list for the popup
            Observable.from(buildings)
                    .flatMap(new Func1<BuildingInfo, Observable<String>>() {
                        @Override
                        public Observable<String> call(BuildingInfo buildingInfo) {
                            return Observable.just(buildingInfo.buildingName);
                        }
                    }).buffer(buildings.size())
                    .subscribe(new Action1<List<String>>() {
                        @Override
                        public void call(List<String> strings) {
                            PopWindowUtil.showListPopupWindow(mHoldAct, tvBuilding, strings, new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // position indexes buildings directly, because the name list
                                    // was built in the same order. Picking a building replaces the
                                    // selection and fetches its statistics.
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
     * showPopwindow chooses what follows a successful load: true opens the picker popup, false
     * fetches statistics for the selected building.
     */
    private void requestBuildingList(final boolean showPopwindow) {

        Subscription subscription = Observable.defer(new Func0<Observable<DataList<List<BuildingInfo>>>>() {
            @Override
            public Observable<DataList<List<BuildingInfo>>> call() {
                try {
                    return Observable.just(HttpAction.instance().doSyncGetSaleSecretaryRelatedBuildingList());
                } catch (HttpResultException e) {
                    e.printStackTrace();
                    return Observable.error(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs on the main thread because of the later subscribeOn(mainThread),
                        // while the earlier subscribeOn(io) keeps the HTTP call off the main
                        // thread.
                        if (mHoldAct != null) showDialog();
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DataList<List<BuildingInfo>>>() {
                               @Override
                               public void call(DataList<List<BuildingInfo>> data) {
                                   if (mHoldAct == null) return;
                                   dismissDialog();

                                   // A null or empty list shows an alert and ends the refresh,
                                   // leaving the cached buildings and the current selection
                                   // unchanged.
                                   if (data == null
                                           || data.list == null
                                           || data.list.size() == 0) {
                                       AppMsgUtil.showAlert(mHoldAct, "暂无关联楼盘");
                                       EventBus.getDefault().post(new AppEvent<>(
                                               AppEvent.Type.EVENT_DATA_REFRESH_END, true
                                       ));
                                   } else {
                                       buildings.clear();
                                       buildings.addAll(data.list);

                                       // A reload keeps an existing selection. Only the first
                                       // successful load defaults to the first building.
                                       if (curBuidlingInfo == null) {
                                           curBuidlingInfo = buildings.get(0);
                                           tvBuilding.setText(curBuidlingInfo.buildingName);
                                       }
                                       if (showPopwindow) showBuildingPop();
                                       else requestDataOfBuidling();
                                   }
                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   // The error event, dialog dismissal and alert all happen only
                                   // while the fragment still holds its activity.
                                   if (mHoldAct != null) {
                                       EventBus.getDefault().post(new AppEvent<>(AppEvent.Type.EVENT_DATA_REFRESH_ERROR, true));
                                       dismissDialog();
                                       AppMsgUtil.showAlert(mHoldAct, throwable.getMessage());
                                   }
                               }
                           }
                );
        subscriptions.add(subscription);

    }

}
