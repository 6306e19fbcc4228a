/*
 * Shows a paged, sortable list of per-organization statistics for one building and one statistic
 * type, loaded on an io thread through HttpAction and rendered by ItemOfDataDetailAdapter. The
 * type, building id and date range come in as arguments and are read in onCreate, and
 * onViewCreated then shapes the column headers and the list around the type. Reloads from page one
 * are triggered by the first visible InitData, the time and search events on EventBus, header
 * clicks, the state view and pull-down, while pull-up fetches the next page. Each request reads
 * the shared currentPage, range, searchKey and order fields when it is subscribed, and tapping a
 * row opens DataDetailOfRole4Activity2 with that row's org id and name.
 */
package com.welronia.guestmgr.module.data;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.adapter.ItemOfDataDetailAdapter;
import com.welronia.guestmgr.base.BaseViewPagerFragment;
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.entity.StatisticsOrgList;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpResultException;
import com.welronia.guestmgr.utils.FragmentStateUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.TimeUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;
import com.welronia.guestmgr.widget.OrderTextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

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
 * 管理数据角色的统计明细
 */
public class ItemInDataDetailOfRole4Fragment extends BaseViewPagerFragment implements FragmentStateUtil.OnStateClickListner, PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {

    public static final String TAG = ItemInDataDetailOfRole4Fragment.class.getSimpleName();

    /**
     * Source-retained marker that lists the eight accepted order strings, so lint can check values
     * given where it is applied.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({COUNT_DESC, COUNT_ASC, DEALAREA_DESC, DEALAREA_ASC, RENCHOUMONEY_DESC, RENCHOUMONEY_ASC, SIGNMONEY_DESC, SIGNMONEY_ASC})
    protected @interface OrderType {
    }

    /**
     * Each constant is sent unchanged as the order argument of the request. Header2 maps to count,
     * header3 to dealArea, and header4 to renchouMoney when type is 3 or to signMoney otherwise.
     */
    private static final String COUNT_DESC = "count desc";//组数
    private static final String COUNT_ASC = "count asc";
    private static final String DEALAREA_DESC = "dealArea desc";//平米
    private static final String DEALAREA_ASC = "dealArea asc";
    private static final String RENCHOUMONEY_DESC = "renchouMoney desc";//认筹金
    private static final String RENCHOUMONEY_ASC = "renchouMoney asc";
    private static final String SIGNMONEY_DESC = "signMoney desc";//成交额
    private static final String SIGNMONEY_ASC = "signMoney asc";

    /**
     * Count descending is the sort until a header is clicked.
     */
    private String order = COUNT_DESC;

    private FragmentStateUtil stateUtil;
    private ItemOfDataDetailAdapter adapter;
    /**
     * One-based page number. It is raised before a load-more request and lowered again when that
     * page comes back empty or fails, so the next pull-up asks for the same page.
     */
    private int currentPage = 1;

    /**
     * Default range for when no range argument is given. Index 0 is read as the start and index 1
     * as the end of the query.
     */
    private String[] range = TimeUtils.strToRange("今日");
    private String searchKey = "";
    private PullToRefreshListView listView;
    private OrderTextView tvHeader2, tvHeader3, tvHeader4;
    private int type, buildingId;
    /**
     * Holds in-flight requests, so that a refresh or destroying the view can unsubscribe them
     * before their callbacks run.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * @param type 1:报备,2:到访,3:认筹,4:成交
     */
    public static ItemInDataDetailOfRole4Fragment newInstance(int type, int buildingId, String[] range) {
        // Arguments go into a Bundle so they survive fragment recreation, and onCreate reads them
        // back; a null range keeps the default.
        ItemInDataDetailOfRole4Fragment f = new ItemInDataDetailOfRole4Fragment();
        Bundle b = new Bundle();
        b.putInt("type", type);
        b.putInt("buildingId", buildingId);
        b.putStringArray("range", range);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events can still arrive while
        // the view is gone; the handler checks getActivity before it reloads.
        EventBus.getDefault().register(this);
        type = getArguments().getInt("type");
        buildingId = getArguments().getInt("buildingId");
        String[] r = getArguments().getStringArray("range");
        if (r != null) {
            this.range = r;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        subscriptions.clear();
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppEvent appEvent) {
        // A time change updates the range on every instance and reloads even pages that are not
        // visible. A search applies only to the visible page, so other pages keep their old key
        // until they are searched themselves.
        if (appEvent.type == AppEvent.Type.EVENT_DATA_DETAIL_TIME_CLICK) {
            range = (String[]) appEvent.value;
            if (getActivity() != null) {
                showDialog();
                requestData(true);
            }
        } else if (appEvent.type == AppEvent.Type.EVENT_DATA_DETAIL_SEARCH) {
            if (!getUserVisibleHint()) return;
            searchKey = (String) appEvent.value;
            if (getActivity() != null) {
                showDialog();
                requestData(true);
            }
        }
    }

    @Override
    protected void InitData(boolean isFirst) {
        Log.w(TAG, "InitData: " + isFirst);
        // Loads only on the first call, and only when the fragment is attached and visible to the
        // user.
        if (isAdded() && isFirst && getUserVisibleHint()) {
            showDialog();
            requestData(true);

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_data_detail_item, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stateUtil = new FragmentStateUtil(this, view);
        tvHeader2 = (OrderTextView) view.findViewById(R.id.item_data_detail_header2);
        tvHeader3 = (OrderTextView) view.findViewById(R.id.item_data_detail_header3);
        tvHeader4 = (OrderTextView) view.findViewById(R.id.item_data_detail_header4);
        tvHeader2.setChosenClolor(Color.parseColor("#FC956C"));
        tvHeader3.setChosenClolor(Color.parseColor("#63C7C7"));
        tvHeader4.setChosenClolor(Color.parseColor("#7BB8E7"));

        tvHeader2.setOnClickListener(this);
        tvHeader3.setOnClickListener(this);
        tvHeader4.setOnClickListener(this);


        // Types 1 and 2 keep only header2 and relabel it, type 3 hides header3, and type 4 shows
        // all three headers. Any other type leaves the layout as inflated.
        switch (type) {
            case 1://报备
                tvHeader2.setText("组数");

                view.findViewById(R.id.item_data_detail_header3_wrapper).setVisibility(View.GONE);
                view.findViewById(R.id.item_data_detail_header4_wrapper).setVisibility(View.GONE);

                break;
            case 2://到访
                tvHeader2.setText("组数");

                view.findViewById(R.id.item_data_detail_header3_wrapper).setVisibility(View.GONE);
                view.findViewById(R.id.item_data_detail_header4_wrapper).setVisibility(View.GONE);

                break;
            case 3://认筹
                view.findViewById(R.id.item_data_detail_header3_wrapper).setVisibility(View.GONE);
                break;
            case 4://成交
                break;
        }
        listView = (PullToRefreshListView) view.findViewById(R.id.fragment_guest_pager_refresh_listview);
        // BOTH turns on pull-down refresh and pull-up paging, which reach this fragment through
        // onPullDownToRefresh and onPullUpToRefresh.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        listView.setAdapter(adapter = new ItemOfDataDetailAdapter(type));
        listView.setOnItemClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.item_data_detail_header2:
            case R.id.item_data_detail_header3:
            case R.id.item_data_detail_header4:
                changeHeadersState((OrderTextView) v);
                showDialog();
                requestData(true);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the pull-to-refresh header row, so the adapter index is position minus 1.
        if (position > 0) {
            StatisticsOrgList.PageBeanBean.ValBean bean = adapter.getItem(position - 1);
            DataDetailOfRole4Activity2.start(getActivity(), bean.getOrgId(), bean.getOrgName(), type, buildingId, range);
        }
    }

    //切换被点击表头的排序状态(其余表头重置),并据此更新排序字段
    private void changeHeadersState(OrderTextView v) {
        // The state is read before all headers are reset to -1, and the new state is then chosen
        // from it: -1 goes to 1, 1 goes to 2, and 2 goes to 1. State 1 maps to ascending and
        // anything else to descending. For example, a first click on header3 gives state 1 and
        // "dealArea asc", and a second click gives state 2 and "dealArea desc".
        int state = v.getCurChosenState();
        tvHeader2.choose(-1);
        tvHeader3.choose(-1);
        tvHeader4.choose(-1);
        if (state == -1) {
            v.choose(1);
        } else if (state == 1) {
            v.choose(2);
        } else if (state == 2) {
            v.choose(1);
        }

        if (v.getId() == R.id.item_data_detail_header2) {
            order = v.getCurChosenState() == 1 ? COUNT_ASC : COUNT_DESC;
        } else if (v.getId() == R.id.item_data_detail_header3) {
            order = v.getCurChosenState() == 1 ? DEALAREA_ASC : DEALAREA_DESC;
        } else if (type == 3) {
            order = v.getCurChosenState() == 1 ? RENCHOUMONEY_ASC : RENCHOUMONEY_DESC;
        } else {
            order = v.getCurChosenState() == 1 ? SIGNMONEY_ASC : SIGNMONEY_DESC;
        }
    }

    @Override
    public void OnStateClick() {
        showDialog();
        requestData(true);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        requestData(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        requestData(false);
    }


    /**
     * A refresh clears pending requests and starts again at page 1, while a load-more moves to the
     * next page. Because of defer, the closure reads page, range, searchKey and order only at
     * subscribe time. It asks for 50 rows per page, sends a fixed start date when range[0] is
     * empty and today's date when range[1] is empty, and turns HttpResultException into an error
     * event. Under RxJava 1, the subscribeOn nearest the source takes effect, so the call runs on
     * the io scheduler and its results are observed on the main thread.
     */
    private void requestData(final boolean isRefrsh) {
        if (isRefrsh) {
            subscriptions.clear();
            currentPage = 1;
        } else {
            currentPage++;
        }
        Observable<StatisticsOrgList> observable = Observable.defer(new Func0<Observable<StatisticsOrgList>>() {
            @Override
            public Observable<StatisticsOrgList> call() {
                try {
                    return Observable.just(HttpAction.instance().doSyncGetSaleStatisticsOrgList("" + buildingId, "" + currentPage, "50",
                            StringUtils.isEmpty(range[0]) ? "2015-01-01" : range[0],
                            StringUtils.isEmpty(range[1]) ? TimeUtils.getCurrentTimeInString(TimeUtils.DATE_FORMAT_DATE) : range[1],
                            searchKey, type2Str(type), order));
                } catch (HttpResultException e) {
                    return Observable.error(e);
                }
            }
        }).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());

        Subscription subscription = observable.subscribe(new Action1<StatisticsOrgList>() {
            @Override
            public void call(StatisticsOrgList data) {
                // Skips all UI work once the fragment is no longer attached to an activity.
                if (getActivity() != null) {
                    stateUtil.changeToNormal();
                    listView.onRefreshComplete();
                    dismissDialog();
                    // A response with result false shows the server message and leaves the current
                    // rows in place.
                    if (!data.isResult()) {
                        AppMsgUtil.showAlert(getActivity(), data.getMsg() + "");
                    } else {

                        if (data.getPageBean().getVal() != null && !data.getPageBean().getVal().isEmpty()) {


                            // The first page replaces the rows and any later page is appended.
                            adapter.notifyDataUpdate(data.getPageBean().getVal(), currentPage != 1);
                        } else {
                            // An empty first page clears the list and shows the empty state. An
                            // empty later page means there are no more rows, so the page is rolled
                            // back; for example, if page 3 comes back empty, currentPage returns
                            // to 2 and the next pull-up asks for page 3 again.
                            if (currentPage == 1) {
                                adapter.notifyDataUpdate(null, false);
                                stateUtil.changeToNoProject();
                            } else {
                                currentPage--;
                            }
                        }
                    }

                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (getActivity() != null) {
                    dismissDialog();
                    listView.onRefreshComplete();
                    AppMsgUtil.showAlert(getActivity(), throwable.getMessage());

                    // The no-network state only replaces the list when the first page fails. A
                    // failed later page leaves the rows already shown and is asked for again.
                    if (currentPage == 1) {
                        stateUtil.changeToNoNet();
                    } else {
                        currentPage--;
                    }
                }
            }
        });
        // Kept so that the next refresh, or onDestroyView, can unsubscribe it.
        subscriptions.add(subscription);
    }


    /**
     * Maps types 1 to 4 to the type argument of the request. Any other value yields null, which is
     * still sent.
     */
    static String type2Str(int type) {
        String arg = null;
        switch (type) {
            case 1:
                arg = "REPORTED";
                break;
            case 2:
                arg = "VISITED";
                break;
            case 3:
                arg = "RENCHOU";
                break;
            case 4:
                arg = "DEAL";
                break;
        }
        return arg;
    }


}
