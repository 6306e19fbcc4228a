/*
 * Shows the agent's house-source notices as a paged list with pull-to-refresh and load-more.
 * currentPage is the state the callbacks share: onResume, pull-to-refresh and the tab-chosen event
 * set it to 1, the load-more listener increments it, and initData reads it to decide whether the
 * response replaces or extends the list. Tapping a row sends a mark-as-read request and opens a
 * web page at the same time. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy, so events are only handled while it exists.
 */
package com.welronia.guestmgr.module.fragment.msg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.config.AppConstant;
import com.welronia.guestmgr.config.AppEvent;
import com.welronia.guestmgr.config.PreferUtils;
import com.welronia.guestmgr.entity.HouseSourceMsgBean;
import com.welronia.guestmgr.entity.NullEntity;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.module.guest.CommonWebViewActivity;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HouseSourceMsgActivity extends BaseTitleBarActivity {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private HouseSourceMsgAdapter houseAdapter;
    /**
     * Handed to the adapter at construction and again by setNewData on each first-page response;
     * later pages are appended into this same list before notifyDataSetChanged.
     */
    private List<HouseSourceMsgBean.ValBean> houseBeans = new ArrayList<>();
    /**
     * One-based page index sent with each request.
     */
    private int currentPage = 1;
    /**
     * Number of items requested per page.
     */
    private int pageSize = 20;

    /**
     * The intent targets this class, and the source value travels as
     * the "MSG_SOURCE" extra.
     */
    public static void startAction(Activity activity, int source) {
        Intent intent = new Intent(activity, HouseSourceMsgActivity.class);
        intent.putExtra("MSG_SOURCE", source);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rob_guest);
        StatusBarUtil.applyBaseColor(this);
        setTitleBar(
                "返回",
                "房源消息",
                "",
                getResources().getDrawable(R.drawable.common_btn_back_nor),
                null);
        EventBus.getDefault().register(this);
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen reloads from the first page, which replaces the list instead
        // of appending to it.
        currentPage = 1;
        initData();
    }

    private void initData() {
        showDialog();
        HttpAction.instance().doGetHouseSourceMsg(this, currentPage, pageSize, new HttpCallback<HouseSourceMsgBean>() {
            @Override
            public void onSuccess(HouseSourceMsgBean data) {
                dismissDialog();
                // A null body or an empty val list is taken as the end of the data, so the
                // adapter's load-more stops instead of completing.
                if (data != null && data.val != null && data.val.size() > 0) {
                    // On page 1 the list is replaced, so after loading pages 1 to 3 (60 items) a
                    // refresh shows only the 20 new items.
                    if (currentPage == 1) {
                        houseBeans = data.val;
                        houseAdapter.setNewData(houseBeans);
                    } else {
                        houseBeans.addAll(data.val);
                    }
                    houseAdapter.notifyDataSetChanged();
                    houseAdapter.loadMoreComplete();
                } else {
                    houseAdapter.loadMoreEnd();
                }
                // Re-enabled after every success, undoing the disable made when a pull-to-refresh
                // starts.
                houseAdapter.setEnableLoadMore(true);
            }

            // On failure of a later page currentPage is rolled back, so the next load-more asks
            // for the same page again.
            @Override
            public void onError(String code, String msg) {
                dismissDialog();
                // A failed first page is not rolled back and does not mark load-more as failed;
                // only the alert below is shown.
                if (currentPage > 1) {
                    currentPage--;
                    houseAdapter.loadMoreFail();
                }
                houseAdapter.setEnableLoadMore(true);
                AppMsgUtil.showAlert(HouseSourceMsgActivity.this, msg);
            }
        });
    }

    private void initView() {
        mRecyclerView = (RecyclerView) $(R.id.rob_guest_recycler_view);
        mRefreshLayout = (SwipeRefreshLayout) $(R.id.rob_guest_refresh_layout);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        houseAdapter = new HouseSourceMsgAdapter(R.layout.item_guest_source_msg, houseBeans);
        mRecyclerView.setAdapter(houseAdapter);
        houseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped item is read from the adapter's own data list by position.
                HouseSourceMsgBean.ValBean valBean = (HouseSourceMsgBean.ValBean) adapter.getData().get(position);
                // The read request runs without blocking: the web page opens at once, success does
                // nothing, and a failure only shows an alert.
                HttpAction.instance().doReadNotice(HouseSourceMsgActivity.this, valBean.id, new HttpCallback<NullEntity>() {
                    @Override
                    public void onSuccess(NullEntity data) {

                    }

                    @Override
                    public void onError(String code, String msg) {
                        AppMsgUtil.showAlert(HouseSourceMsgActivity.this, msg);
                    }
                });
                Intent intent = new Intent(HouseSourceMsgActivity.this, CommonWebViewActivity.class);
                // The URL is a relative path carrying the saved session id as a query parameter,
                // and it is the same for every tapped item.
                intent.putExtra("h5_url", "/grabHouse?sessionId=" + PreferUtils.getSession());
                startActivity(intent);
            }
        });
        houseAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request; onError steps it back if this page
                // fails.
                currentPage++;
                initData();
            }
        },mRecyclerView);
        houseAdapter.setEmptyView(R.layout.item_rob_guest_empty);
        // 下拉刷新
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Load-more is switched off during a refresh so it cannot advance currentPage
                // while page 1 is loading; both callbacks in initData switch it back on.
                houseAdapter.setEnableLoadMore(false);
                currentPage = 1;
                initData();
                // The spinner is stopped as soon as the request is sent, not when it returns; the
                // dialog from showDialog covers the wait.
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_titlebar_base_2_left:
                finish();
                break;
        }
    }

    class HouseSourceMsgAdapter extends BaseQuickAdapter<HouseSourceMsgBean.ValBean, BaseViewHolder> {

        public HouseSourceMsgAdapter(int layoutResId, @Nullable List<HouseSourceMsgBean.ValBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, HouseSourceMsgBean.ValBean valBean) {
            // The unread marker shows only while isAgentRead is false.
            helper.setText(R.id.item_guest_msg_title, valBean.title)
                    .setText(R.id.item_guest_msg_content, valBean.content)
                    .setText(R.id.item_guest_msg_time, valBean.createDate)
                    .setVisible(R.id.item_guest_is_unread, !valBean.isAgentRead);
        }
    }

    @Subscribe
    public void onEventMainThread(final AppEvent<Object> event) {
        // Only REFRESH_TAB_CHOSEN events for the PROJECT tab reload page 1; for that event type
        // value must be an AppConstant.TabType, because it is cast before the comparison.
        if (event.type == AppEvent.Type.REFRESH_TAB_CHOSEN
                && (AppConstant.TabType) event.value == AppConstant.TabType.PROJECT) {
            currentPage = 1;
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
