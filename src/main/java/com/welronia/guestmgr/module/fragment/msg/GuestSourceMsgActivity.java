/*
 * Shows a paged list of guest-source notices from the server, 20 per page, with pull-to-refresh
 * and load-more. currentPage is shared state: onResume, refresh and the tab-refresh event reset it
 * to 1 and reload, load-more advances it, and initData either replaces the list for page 1 or
 * appends later pages. Tapping a notice marks it read on the server and opens RobGuestActivity.
 * The activity stays registered with EventBus from onCreate until onDestroy.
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
import com.welronia.guestmgr.entity.GuestSourceMsgBean;
import com.welronia.guestmgr.entity.NullEntity;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.module.fragment.guest.RobGuestActivity;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 客源消息
 */

public class GuestSourceMsgActivity extends BaseTitleBarActivity {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;

    /**
     * Backing list of the adapter. On page 1 it is swapped for the server's list and handed to the
     * adapter with setNewData, so later appends land in the list the adapter shows.
     */
    private List<GuestSourceMsgBean.ValBean> guestBeans = new ArrayList<>();
    private GuestSourceMsgAdapter guestAdapter;
    /**
     * 1-based page number sent to the server.
     */
    private int currentPage = 1;
    private int pageSize = 20;

    /**
     * Starts the screen with msgSource stored under the "MSG_SOURCE" extra.
     */
    public static void startAction(Activity activity, int msgSource) {
        Intent intent = new Intent(activity, GuestSourceMsgActivity.class);
        intent.putExtra("MSG_SOURCE", msgSource);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the rob-guest layout, so the view ids below carry rob_guest names.
        setContentView(R.layout.activity_rob_guest);

        StatusBarUtil.applyBaseColor(this);
        setTitleBar("返回", "客源消息", "", getResources().getDrawable(R.drawable.common_btn_back_nor), null);
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen comes to the front it reloads from the first page, including right
        // after onCreate.
        currentPage = 1;
        initData();
    }

    private void initData() {
        // A dialog covers each request and is dismissed in both callbacks.
        showDialog();
        HttpAction.instance().doGetGuestSourceMsg(this, currentPage, pageSize, new HttpCallback<GuestSourceMsgBean>() {
            @Override
            public void onSuccess(GuestSourceMsgBean data) {
                dismissDialog();
                // A null or empty page ends load-more; on page 1 the list already shown is left as
                // it is.
                if (data == null || data.val == null || data.val.size() <= 0) {
                    guestAdapter.loadMoreEnd();
                } else {
                    if (currentPage == 1) {
                        guestBeans = data.val;
                        guestAdapter.setNewData(guestBeans);
                    } else {
                        guestBeans.addAll(data.val);
                    }
                    guestAdapter.loadMoreComplete();
                    guestAdapter.notifyDataSetChanged();
                }
                // Re-enabled after every success because a pull to refresh disables it first;
                // onError re-enables it too.
                guestAdapter.setEnableLoadMore(true);
            }

            @Override
            public void onError(String code, String msg) {
                dismissDialog();
                // Only a failed later page is rolled back. For example, a failed page 3 leaves
                // currentPage at 2, so the next load-more asks for page 3 again. A failed first
                // page only shows the alert.
                if (currentPage > 1) {
                    currentPage -= 1;
                    guestAdapter.loadMoreFail();
                }
                guestAdapter.setEnableLoadMore(true);
                AppMsgUtil.showAlert(GuestSourceMsgActivity.this, msg);
            }
        });
    }

    private void initView() {
        mRecyclerView = (RecyclerView) $(R.id.rob_guest_recycler_view);
        mRefreshLayout = (SwipeRefreshLayout) $(R.id.rob_guest_refresh_layout);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        guestAdapter = new GuestSourceMsgAdapter(R.layout.item_guest_source_msg, guestBeans);
        mRecyclerView.setAdapter(guestAdapter);
        guestAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the item from the adapter's own data at the tapped position.
                GuestSourceMsgBean.ValBean valBean = (GuestSourceMsgBean.ValBean) adapter.getData().get(position);
                // Marks the notice read without waiting: RobGuestActivity opens at once, success
                // does nothing, and the unread marker changes only after a later reload.
                HttpAction.instance().doReadNotice(GuestSourceMsgActivity.this, valBean.id, new HttpCallback<NullEntity>() {
                    @Override
                    public void onSuccess(NullEntity data) {

                    }

                    @Override
                    public void onError(String code, String msg) {
                        AppMsgUtil.showAlert(GuestSourceMsgActivity.this, msg);
                    }
                });

                startActivity(new Intent(GuestSourceMsgActivity.this, RobGuestActivity.class));
            }
        });
        guestAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request, and is stepped back if the request
                // fails.
                currentPage += 1;
                initData();
            }
        }, mRecyclerView);
        // Shown by the adapter when its list is empty.
        guestAdapter.setEmptyView(R.layout.item_rob_guest_empty);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Load-more is turned off so it cannot advance currentPage while page 1 reloads.
                guestAdapter.setEnableLoadMore(false);
                currentPage = 1;
                initData();
                // The swipe spinner is hidden right away; the dialog from initData shows progress
                // instead.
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

    @Subscribe
    public void onEventMainThread(AppEvent<Object> event) {
        // When the type is REFRESH_TAB_CHOSEN the value must be an AppConstant.TabType or the cast
        // throws; only the GUEST tab reloads page 1.
        if (event.type == AppEvent.Type.REFRESH_TAB_CHOSEN && (AppConstant.TabType) event.value == AppConstant.TabType.GUEST) {
            currentPage = 1;
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    class GuestSourceMsgAdapter extends BaseQuickAdapter<GuestSourceMsgBean.ValBean, BaseViewHolder> {

        public GuestSourceMsgAdapter(int layoutResId, @Nullable List<GuestSourceMsgBean.ValBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, GuestSourceMsgBean.ValBean valBean) {
            // Binds the title, content and creation date, and shows the unread marker while
            // isAgentRead is false.
            helper.setText(R.id.item_guest_msg_title, valBean.title)
                    .setText(R.id.item_guest_msg_content, valBean.content)
                    .setText(R.id.item_guest_msg_time, valBean.createDate)
                    .setVisible(R.id.item_guest_is_unread, !valBean.isAgentRead);
        }
    }
}
