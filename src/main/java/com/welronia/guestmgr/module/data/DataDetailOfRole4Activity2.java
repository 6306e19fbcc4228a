/*
 * Shows a paged, sortable list of per-agent sales statistics for one organization and building,
 * fetched with RxJava on an IO thread and shown through DataOfRole1Adapter. onCreate reads the
 * org, building, statistic type and date range from the launching Intent, builds the views, then
 * loads page one. Header clicks, pull-down, pull-up and the state view's retry all go through
 * requestData. requestData shares currentPage and the CompositeSubscription with its callbacks: a
 * refresh cancels pending requests and goes back to page 1, while a load-more moves to the next
 * page and steps back when that page is empty or fails. The statistic type decides which header
 * columns are visible and which money field the last column sorts by.
 */
package com.welronia.guestmgr.module.data;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.StringDef;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.adapter.DataOfRole1Adapter;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.entity.StatisticsAgentList;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpResultException;
import com.welronia.guestmgr.utils.FragmentStateUtil;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.TimeUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;
import com.welronia.guestmgr.widget.OrderTextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class DataDetailOfRole4Activity2 extends BaseTitleBarActivity
        implements FragmentStateUtil.OnStateClickListner
        , PullToRefreshBase.OnRefreshListener2
        , AdapterView.OnItemClickListener {
    public static final String TAG = ItemInDataDetailOfRole4Fragment.class.getSimpleName();
    /**
     * Sort expressions sent as the request's order argument; each is a field name followed by asc
     * or desc.
     */
    private final static String COUNT_DESC = "count desc";
    private final static String COUNT_ASC = "count asc";
    private final static String DEALAREA_DESC = "dealArea desc";
    private final static String DEALAREA_ASC = "dealArea asc";
    private final static String RENCHOUMONEY_DESC = "renchouMoney desc";
    private final static String RENCHOUMONEY_ASC = "renchouMoney asc";
    private final static String SIGNMONEY_DESC = "signMoney desc";
    private final static String SIGNMONEY_ASC = "signMoney asc";


    /**
     * Limits order to the eight constants above at compile time only; SOURCE retention means
     * nothing is checked at runtime.
     */
    @StringDef({COUNT_DESC, COUNT_ASC, DEALAREA_DESC, DEALAREA_ASC, RENCHOUMONEY_DESC, RENCHOUMONEY_ASC, SIGNMONEY_DESC, SIGNMONEY_ASC})
    @Retention(RetentionPolicy.SOURCE)
    protected @interface OrderType {
    }

    private int orgId;
    /**
     * Statistic kind 1 to 4, as mapped by type2Name and type2Str; it also decides the visible
     * columns and the money sort field.
     */
    private int type;
    private int buildingId;
    /**
     * Sort used before any header is clicked: count descending.
     */
    private @OrderType
    String order = COUNT_DESC;
    /**
     * 1-based page index shared with the request callbacks; it is changed before a request runs
     * and stepped back afterwards when a later page is empty or fails.
     */
    private int currentPage = 1;
    private PullToRefreshListView listView;
    private DataOfRole1Adapter adapter;
    /**
     * Two-element [start, end] range, replaced by the Intent's range when one is passed; an empty
     * end is given a default in requestData.
     */
    private String[] range = TimeUtils.strToRange("今日");
    /**
     * Holds in-flight requests so a refresh can cancel them and onDestroy can unsubscribe all of
     * them.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private FragmentStateUtil stateUtil;
    private OrderTextView tvHeader2;
    private OrderTextView tvHeader3;
    private OrderTextView tvHeader4;

    /**
     * Every argument travels as an Intent extra; orgName is only shown in the first header column.
     */
    public static void start(Activity from, int orgId, String orgName, int type, int buildingId, String[] range) {
        Intent intent = new Intent(from, DataDetailOfRole4Activity2.class);
        intent.putExtra("orgId", orgId);
        intent.putExtra("orgName", orgName);
        intent.putExtra("type", type);
        intent.putExtra("buildingId", buildingId);
        intent.putExtra("range", range);
        from.startActivity(intent);
    }

    /**
     * Gives the title prefix; any value outside 1 to 4 falls back to the department statistics
     * label.
     */
    static String type2Name(int type) {
        String rs;
        switch (type) {
            case 1:
                rs = "报备";
                break;
            case 2:
                rs = "到访";
                break;
            case 3:
                rs = "认筹";
                break;
            case 4:
                rs = "成交";
                break;
            default:
                rs = "部门统计";
                break;
        }
        return rs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing type extra defaults to 2, and missing ids default to 0.
        type = getIntent().getIntExtra("type", 2);
        orgId = getIntent().getIntExtra("orgId", 0);
        buildingId = getIntent().getIntExtra("buildingId", 0);
        // Keeps the default range when the caller passed no range extra.
        String[] r = getIntent().getStringArrayExtra("range");
        if (r != null) {
            range = r;
        }
        StatusBarUtil.applyBaseColor(this);
        setContentView(R.layout.fragment_data_detail_item);
        setTitleBar("返回", type2Name(type) + "详情", null, getDrawable1(R.drawable.common_btn_back_nor), null);

        initView();
        // The dialog shown here is dismissed in either callback of requestData.
        showDialog();
        requestData(true);
    }

    @Override

    public void onDestroy() {
        // Stops a pending request so its callbacks no longer update the views of a destroyed
        // screen.
        if (!subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
        super.onDestroy();
    }

    public void initView() {
        stateUtil = new FragmentStateUtil(this, getWindow().getDecorView());
        ((TextView) findViewById(R.id.item_data_detail_header1)).setText("" + getIntent().getStringExtra("orgName"));
        tvHeader2 = (OrderTextView) findViewById(R.id.item_data_detail_header2);
        tvHeader3 = (OrderTextView) findViewById(R.id.item_data_detail_header3);
        tvHeader4 = (OrderTextView) findViewById(R.id.item_data_detail_header4);
        tvHeader2.setChosenClolor(Color.parseColor("#FC956C"));
        tvHeader3.setChosenClolor(Color.parseColor("#63C7C7"));
        tvHeader4.setChosenClolor(Color.parseColor("#7BB8E7"));

        // All three headers go to onClick, which changes the sort and reloads from page 1.
        tvHeader2.setOnClickListener(this);
        tvHeader3.setOnClickListener(this);
        tvHeader4.setOnClickListener(this);
        // Types 1 and 2 show only the count column, type 3 hides the area column, and type 4 keeps
        // all three; any other type leaves all columns visible.
        switch (type) {
            case 1:
                tvHeader2.setText("组数");
                findViewById(R.id.item_data_detail_header3_wrapper).setVisibility(View.GONE);
                findViewById(R.id.item_data_detail_header4_wrapper).setVisibility(View.GONE);
                break;
            case 2:
                tvHeader2.setText("组数");
                findViewById(R.id.item_data_detail_header3_wrapper).setVisibility(View.GONE);
                findViewById(R.id.item_data_detail_header4_wrapper).setVisibility(View.GONE);
                break;
            case 3:
                findViewById(R.id.item_data_detail_header3_wrapper).setVisibility(View.GONE);
                break;
            case 4:
                break;
        }
        listView = (PullToRefreshListView) findViewById(R.id.fragment_guest_pager_refresh_listview);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        listView.setAdapter(adapter = new DataOfRole1Adapter(type));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_titlebar_base_2_left:
                onBackPressed();
                break;
            // The new order only takes effect through the full refresh that follows.
            case R.id.item_data_detail_header2:
            case R.id.item_data_detail_header3:
            case R.id.item_data_detail_header4:
                changeHeadersState((OrderTextView) v);
                showDialog();
                requestData(true);
                break;
        }
    }

    /**
     * 其余表头重置为默认状态(-1)，被点击的表头在升序(1)和降序(2)之间切换，并据此设置排序字段
     */
    private void changeHeadersState(OrderTextView v) {
        // Read before the reset below, because the clicked header is one of the three and its
        // state is cleared there.
        int state = v.getCurChosenState();
        tvHeader2.choose(-1);
        tvHeader3.choose(-1);
        tvHeader4.choose(-1);
        // Unsorted or descending goes to ascending, and ascending goes to descending; three clicks
        // on a fresh header give 1, 2, 1.
        if (state == -1) {
            v.choose(1);
        } else if (state == 2) {
            v.choose(1);
        } else if (state == 1) {
            v.choose(2);
        }
        // Any state other than 1 means descending; for example, the fourth header in state 2 on a
        // type 3 screen gives renchouMoney desc.
        if (v.getId() == R.id.item_data_detail_header2) {
            order = v.getCurChosenState() == 1 ? COUNT_ASC : COUNT_DESC;
        } else if (v.getId() == R.id.item_data_detail_header3) {
            order = v.getCurChosenState() == 1 ? DEALAREA_ASC : DEALAREA_DESC;
        } else {
            // The last column sorts by renchouMoney for type 3 and by signMoney for every other
            // type.
            if (type == 3) {
                order = v.getCurChosenState() == 1 ? RENCHOUMONEY_ASC : RENCHOUMONEY_DESC;
            } else {
                order = v.getCurChosenState() == 1 ? SIGNMONEY_ASC : SIGNMONEY_DESC;
            }
        }
    }

    /**
     * Gives the type value sent with the request; values outside 1 to 4 yield null.
     */
    static String type2Str(int type) {
        String rs = null;
        switch (type) {
            case 1:
                rs = "REPORTED";
                break;
            case 2:
                rs = "VISITED";
                break;
            case 3:
                rs = "RENCHOU";
                break;
            case 4:
                rs = "DEAL";
                break;
        }
        return rs;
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
     * true resets to page 1 and cancels pending requests so an older response cannot overwrite the
     * new list; false moves to the next page, e.g. after pages 1 and 2 are loaded, a pull-up sets
     * currentPage to 3.
     */
    private void requestData(boolean isRefrsh) {
        if (isRefrsh) {
            // clear unsubscribes the pending requests but leaves the composite usable for new
            // ones, unlike the unsubscribe in onDestroy.
            subscriptions.clear();
            currentPage = 1;
        } else {
            currentPage++;
        }
        // defer holds back the blocking HTTP call until subscription, so it runs on the IO
        // scheduler instead of the calling thread.
        Subscription guestsubscription = Observable.defer(new Func0<Observable<StatisticsAgentList>>() {
            @Override
            public Observable<StatisticsAgentList> call() {
                try {
                    // Page size is fixed at 50; an empty start falls back to a fixed earliest
                    // date, and an empty end falls back to today formatted as a date.
                    return Observable.just(HttpAction.instance().doSyncGetSaleStatisticsAgentList(
                            orgId,
                            buildingId + "",
                            "" + currentPage,
                            "50",
                            StringUtils.isEmpty(range[0]) ? "2015-01-01" : range[0],
                            StringUtils.isEmpty(range[1]) ? TimeUtils.getCurrentTimeInString(TimeUtils.DATE_FORMAT_DATE) : range[1],
                            "",
                            type2Str(type),
                            order));
                } catch (HttpResultException e) {
                    // HTTP failures become an error signal, which reaches the second Action1
                    // below.
                    return Observable.error(e);
                }
            }
        }).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<StatisticsAgentList>() {
                    @Override
                    public void call(StatisticsAgentList statisticsAgentList) {
                        // Runs on the main thread, so views can be updated here.
                        stateUtil.changeToNormal();
                        listView.onRefreshComplete();
                        dismissDialog();
                        // A response whose result is false only shows its message and leaves the
                        // list as it was.
                        if (!statisticsAgentList.isResult()) {
                            AppMsgUtil.showAlert(DataDetailOfRole4Activity2.this, statisticsAgentList.getMsg() + "");
                        } else {
                            // An empty first page clears the list and shows the empty view; an
                            // empty later page steps currentPage back so the next pull-up asks for
                            // that page again.
                            if (statisticsAgentList.getPageBean().getVal() == null
                                    || statisticsAgentList.getPageBean().getVal().isEmpty()) {
                                if (currentPage == 1) {
                                    adapter.notifyDataUpdate(null, false);
                                    stateUtil.changeToNoProject();
                                } else {
                                    currentPage--;
                                }
                            } else {
                                // The second argument is true only after page 1, which marks the
                                // rows as load-more results.
                                adapter.notifyDataUpdate(statisticsAgentList.getPageBean().getVal()
                                        , currentPage == 1 ? false : true);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        dismissDialog();
                        listView.onRefreshComplete();
                        AppMsgUtil.showAlert(DataDetailOfRole4Activity2.this, throwable.getMessage());
                        // The full-screen no-network view is used only when the first page fails,
                        // so loaded rows stay visible when paging fails; that page is asked for again.
                        if (currentPage == 1) {
                            stateUtil.changeToNoNet();
                        } else {
                            currentPage--;
                        }
                    }
                });
        // Tracked so the next refresh or onDestroy can cancel it.
        subscriptions.add(guestsubscription);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

}
