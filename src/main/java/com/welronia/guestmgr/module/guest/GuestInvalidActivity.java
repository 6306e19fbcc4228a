/*
 * Shows a paged, pull-to-refresh list of invalid guests, lets the user choose some or all of them,
 * and submits the chosen ones in one request before opening the report result screen. Loading
 * starts from initData in onPostCreate. Pull-down and the state view's retry reload page 1, and
 * pull-up asks for the next page of 50. Each request runs a blocking HttpAction call on an IO
 * thread inside Observable.defer and handles the result on the main thread, updating the adapter,
 * curPage, the loading dialog and the FragmentStateUtil state view. The adapter owns the
 * selection, and updateChosenState redraws the count header from it after every change.
 */
package com.welronia.guestmgr.module.guest;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.adapter.InvalidGuestAdapter;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.entity.InvalidGuests;
import com.welronia.guestmgr.entity.InvalidOfBatch;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpResultException;
import com.welronia.guestmgr.utils.FragmentStateUtil;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class GuestInvalidActivity extends BaseTitleBarActivity
        implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2, FragmentStateUtil.OnStateClickListner {

    private PullToRefreshListView listView;
    private InvalidGuestAdapter adapter;

    private TextView tvCount;
    /**
     * Holds the most recent request; onDestroy cancels it so a late result does not reach a
     * destroyed activity.
     */
    private Subscription subscription;
    /**
     * One-based page number of the last page asked for. Callbacks step it back when a later page
     * fails or comes back empty, so the next pull-up asks for the same page again.
     */
    private int curPage = 1;

    private FragmentStateUtil mStateUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.applyBaseColor(this);
        setContentView(R.layout.layout_guest_invalid);
        setTitleBar("返回", "过期客户", null, getDrawable1(R.drawable.common_btn_back_nor), null);
        tvCount = (TextView) findViewById(R.id.activity_guest_batch_report_count);
        tvCount.setOnClickListener(this);
        setOnRippleClickListener($(R.id.activity_guest_invalid_report_submit));
        listView = (PullToRefreshListView) findViewById(R.id.salesec_send_list);
        // BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
        // onPullUpToRefresh through the listener set below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(adapter = new InvalidGuestAdapter());
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        // Passing this makes the state view's retry reach OnStateClick.
        mStateUtil = new FragmentStateUtil(this, getWindow().getDecorView());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has built every view and the state helper that the request callbacks
        // use.
        initData();
    }

    @Override
    protected void onDestroy() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own title bar clicks first; the checks below then handle this
        // screen's views.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_titlebar_base_2_left:
                onBackPressed();
                break;
        }
        if (v.getId() == R.id.activity_guest_invalid_report_submit) {
            List<InvalidGuests.InvalidListBean> chosen = adapter.getChosenItems();
            // Stops the submit early when nothing is chosen, so an empty JSON list is never sent.
            if (chosen == null || chosen.size() == 0) {
                AppMsgUtil.showAlert(this, "未选择客户");
            } else {
                invalidBatch2Report(AppContext.mGson.toJson(chosen));
            }
        } else if (v.getId() == R.id.activity_guest_batch_report_count) {
            //选择
            if (adapter.isChosenAll()) {
                adapter.updateChosenData(-1);
            } else {
                adapter.updateChosenData(-2);
            }
            updateChosenState();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The pull-to-refresh list counts its own header view as position 0, so subtracting one
        // gives the adapter row. A tap on position 3 updates row 2.
        adapter.updateChosenData(position - 1);
        updateChosenState();
    }

    private void updateChosenState() {
        int size = adapter.getChosenItems().size();
        Drawable drawable;
        // The header shows the selected icon only when every row is chosen. With 3 of 5 chosen it
        // shows the normal icon and the count 3. An empty list gives 0 == 0, so it shows the
        // selected icon.
        if (size == adapter.getCount()) {
            drawable = getResources().getDrawable(R.drawable.tab_btn_select_pre);
        } else {
            drawable = getResources().getDrawable(R.drawable.tab_btn_select_nor);
        }
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片大小，否则不显示
        }
        tvCount.setCompoundDrawables(drawable, null, null, null);
        tvCount.setText("已选择" + size + "人");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        curPage = 1;
        requestData(curPage);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Moves on before the request; the callbacks step it back if that page yields nothing.
        ++curPage;
        requestData(curPage);
    }

    private void initData() {
        // Only the first load and retries show the blocking dialog; pull gestures rely on the
        // list's own indicator.
        showDialog();
        curPage = 1;
        requestData(curPage);
    }

    private void requestData(final int page) {
        // defer postpones the blocking call until subscription, and the first subscribeOn runs it
        // on an IO thread. HttpResultException becomes an error signal instead of being thrown.
        subscription = Observable.defer(new Func0<Observable<InvalidGuests>>() {
            @Override
            public Observable<InvalidGuests> call() {
                try {
                    return Observable.just(HttpAction.instance().doSyncGetInvalidCustomerList(page, 50));
                } catch (HttpResultException e) {
                    return Observable.error(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<InvalidGuests>() {
                    @Override
                    public void call(InvalidGuests invalidGuests) {
                        // The refresh indicator and the dialog are cleared before the isFinishing
                        // check, so neither is left showing.
                        listView.onRefreshComplete();
                        dismissDialog();
                        if (isFinishing()) {
                            return;
                        }
                        if (invalidGuests.isResult()) {
                            mStateUtil.changeToNormal();
                            if (invalidGuests.getInvalidList() == null || invalidGuests.getInvalidList().size() == 0) {
                                // An empty first page clears the adapter and shows the no-data
                                // state. An empty later page just undoes the pull-up increment.
                                if (page == 1) {
                                    //无数据
                                    adapter.notifyDataUpdate(null, false);
                                    mStateUtil.changeToNoPerson();
                                } else {
                                    //不再更新
                                    curPage--;
                                }
                            } else {
                                // Page 1 replaces the rows and later pages append to them.
                                adapter.notifyDataUpdate(invalidGuests.getInvalidList(), (page == 1 ? false : true));
                                // A short page means there is no more data. curPage stays as it is,
                                // so the next pull-up asks for the following page, which comes back
                                // empty and steps curPage back without appending any row twice.
                            }
                        } else {
                            // After a failed result on page 3, curPage goes from 3 back to 2, so
                            // the next pull-up asks for page 3 again.
                            if (page > 1) {
                                curPage--;
                            }
                            AppMsgUtil.showAlert(GuestInvalidActivity.this, "加载失败");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        listView.onRefreshComplete();
                        dismissDialog();
                        throwable.printStackTrace();
                        // The page is stepped back before the isFinishing check, so the counter
                        // stays in step even when no message is shown.
                        if (page > 1) {
                            curPage--;
                        }
                        if (isFinishing()) {
                            return;
                        }
                        AppMsgUtil.showAlert(GuestInvalidActivity.this, "" + throwable.getMessage());
                        // The no-network state replaces the list only when there are no rows, so
                        // rows that were already loaded stay visible after a failed later page.
                        if (adapter.getCount() <= 0) {
                            mStateUtil.changeToNoNet();
                        }
                    }
                });
    }

    private void invalidBatch2Report(final String json) {
        // The count is read now, before the request, and passed to the result screen together with
        // the response.
        final int size = adapter.getChosenItems().size();
        subscription = Observable.defer(new Func0<Observable<InvalidOfBatch>>() {
            @Override
            public Observable<InvalidOfBatch> call() {
                try {
                    return Observable.just(HttpAction.instance().doSyncInvalid2Report(json));
                } catch (HttpResultException e) {
                    return Observable.error(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    // Because of the second subscribeOn, this runs on the main thread, where
                    // showing the dialog is allowed.
                    @Override
                    public void call() {
                        if (!isFinishing()) {
                            showDialog();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<InvalidOfBatch>() {
                    @Override
                    public void call(InvalidOfBatch data) {
                        dismissDialog();
                        if (isFinishing()) {
                            return;
                        }
                        // A failed result keeps the user here with the server message. A success
                        // closes this screen and opens the result screen with the count read
                        // before the request.
                        if (!data.isResult()) {
                            AppMsgUtil.showAlert(GuestInvalidActivity.this, "报备失败：" + data.getMsg());
                        } else {
                            mStateUtil.changeToNormal();
                            finish();
                            //立即跳转到报备结果页面
                            GuestReportHintActivity.start(GuestInvalidActivity.this, size, data);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        dismissDialog();
                        throwable.printStackTrace();
                        if (isFinishing()) {
                            return;
                        }
                        AppMsgUtil.showAlert(GuestInvalidActivity.this, "" + throwable.getMessage());
                        // Uses the same empty-list fallback as the list request; a screen with
                        // rows keeps them after a failed submit.
                        if (adapter.getCount() <= 0) {
                            mStateUtil.changeToNoNet();
                        }
                    }
                });
    }

    @Override
    public void OnStateClick() {
        // Retry from the state view reloads from page 1 with the dialog, the same as the first
        // load.
        initData();
    }
}
