/*
 * Shows a paged list of guests that can be grabbed and lets the user grab one. onCreate sets up
 * the title bar. initView then wires the list, swipe-to-refresh and load-more, and initData
 * fetches a page. initData and robGuest both work through HttpAction callbacks and share
 * currentPage: a refresh or a successful grab resets it to 1 and reloads, while load-more raises
 * it by one. robGuestBeans is the list handed to RobGuestAdapter, whose convert fills each row and
 * registers the two child views whose clicks reach the item-child listener.
 */
package com.welronia.guestmgr.module.fragment.guest;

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
import com.welronia.guestmgr.entity.RobGuestBean;
import com.welronia.guestmgr.entity.RobGuestResult;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.utils.EncryptUtils;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 二手房，抢客源
 */

public class RobGuestActivity extends BaseTitleBarActivity {

    private RecyclerView mRecyclerView;
    private RobGuestAdapter mAdapter;
    private SwipeRefreshLayout mRefreshLayout;

    /**
     * Backing list handed to the adapter; a non-empty page 1 replaces it, and later pages are
     * appended to it.
     */
    private List<RobGuestBean> robGuestBeans = new ArrayList<>();

    /**
     * One-based page index sent with each request; with pageSize 20, page 3 covers rows 41 to 60.
     */
    private int currentPage = 1;
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rob_guest);

        StatusBarUtil.applyBaseColor(this);
        setTitleBar("返回"
                , "抢客源", ""
                , getResources().getDrawable(R.drawable.common_btn_back_nor)
                , null);

        // initView must run before initData, because the request callbacks use mAdapter.
        initView();

        initData();
    }

    private void initView() {
        mRefreshLayout = (SwipeRefreshLayout) $(R.id.rob_guest_refresh_layout);
        mRecyclerView = (RecyclerView) $(R.id.rob_guest_recycler_view);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mAdapter = new RobGuestAdapter(R.layout.item_rob_guest, robGuestBeans);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                RobGuestBean robGuestBean = (RobGuestBean) adapter.getData().get(position);

                if (view.getId() == R.id.item_rob_guest_submit_rl) {
                    // Rows already grabbed ignore the button; the row only changes after the
                    // server answers and robGuest reloads page 1.
                    if (!robGuestBean.isGrab) {
                        //抢客源
                        robGuest(robGuestBean.customerBaseId, robGuestBean.demand);
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (view.getId() == R.id.item_rob_guest_more) {
                    AppMsgUtil.showInfo(RobGuestActivity.this, "更多信息");
                }
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page number is advanced before the request and is rolled back if it
                // fails.
                currentPage++;
                initData();
            }
        }, mRecyclerView);

        mAdapter.setEmptyView(R.layout.item_rob_guest_empty);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Load-more stays off while page 1 reloads, so reaching the end of the list cannot
                // request page 2 meanwhile; both initData callbacks turn it back on.
                mAdapter.setEnableLoadMore(false);
                currentPage = 1;
                initData();

                // The swipe spinner is stopped at once; the dialog shown by initData covers the
                // wait for the request.
                mRefreshLayout.setRefreshing(false);
            }
        });
    }


    /**
     * 抢客源
     */
    private void robGuest(int customerBaseId, int demand) {
        HttpAction.instance().doClickRobGuest(this, customerBaseId, demand, new HttpCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // On success the server's text is shown and the list is rebuilt from page 1, so
                // the grabbed row shows its new state.
                AppMsgUtil.showAlert(RobGuestActivity.this, data);
                currentPage = 1;
                initData();
            }


            @Override
            public void onError(String code, String msg) {
                AppMsgUtil.showAlert(RobGuestActivity.this, msg);
            }
        });
    }


    /**
     * 查询抢客源列表
     */
    private void initData() {
        // Loads page currentPage; both callbacks close this dialog.
        showDialog();

        HttpAction.instance().doGetRobGuest(RobGuestActivity.this, currentPage, pageSize, new HttpCallback<RobGuestResult>() {
            @Override
            public void onSuccess(RobGuestResult data) {
                dismissDialog();

                // A null or empty reply counts as the end of the data. With 45 rows on the server,
                // pages 1 and 2 bring 20 each and page 3 brings 5, each ending in
                // loadMoreComplete; only the request for page 4 comes back empty and ends loading
                // with loadMoreEnd.
                if (data != null && data.list != null && data.list.size() > 0) {
                    if (currentPage == 1) {
                        // Page 1 swaps in the new list object and gives it to the adapter, so
                        // later appends to robGuestBeans reach the rows the adapter shows.
                        robGuestBeans = data.list;
                        mAdapter.setNewData(robGuestBeans);
                    } else {
                        robGuestBeans.addAll(data.list);
                    }

                    mAdapter.notifyDataSetChanged();
                    mAdapter.loadMoreComplete();
                } else {
                    // An empty page 1 clears the old rows so the empty view appears; an empty
                    // later page keeps the rows already loaded.
                    if (currentPage == 1) {
                        robGuestBeans.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    mAdapter.loadMoreEnd();
                }

                mAdapter.setEnableLoadMore(true);
            }

            @Override
            public void onError(String code, String msg) {
                dismissDialog();
                AppMsgUtil.showInfo(RobGuestActivity.this, msg);
                // A failed page 1 has nothing to roll back; a failed later page returns
                // currentPage to the last loaded page, so the retry asks for the same page again.
                if (currentPage > 1) {
                    currentPage--;
                    mAdapter.loadMoreFail();
                }
                mAdapter.setEnableLoadMore(true);
            }
        });
    }

    /**
     * Only the left title-bar button is handled here; it closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_titlebar_base_2_left:
                finish();
                break;
        }
    }

    class RobGuestAdapter extends BaseQuickAdapter<RobGuestBean, BaseViewHolder> {

        public RobGuestAdapter(int layoutResId, @Nullable List<RobGuestBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, RobGuestBean item) {
            // Both child views registered at the end of this chain feed the item-child listener
            // set in initView; the grab count is turned into text before it goes into the row's
            // format string.
            helper.setText(R.id.item_rob_guest_time, item.createDate)
                    .setText(R.id.item_rob_guest_name, item.customerName)
                    .setText(R.id.item_rob_guest_mobile, EncryptUtils.encryptionMobileNumber(item.customerMobile))
                    .setText(R.id.item_rob_guest_intent_area_tv, item.intentCanton)
                    .setText(R.id.item_rob_guest_type_tv, item.demandType)
                    .setText(R.id.item_rob_guest_intent_building_tv, item.intentBuilding)
                    .setText(R.id.item_rob_guest_num, String.format(getResources().getString(R.string.string_item_rob_guest_num), item.grabCount + ""))
                    .addOnClickListener(R.id.item_rob_guest_more)
                    .addOnClickListener(R.id.item_rob_guest_submit_rl);

            // The price range is written only when both bounds are present, as in "50~80万";
            // otherwise it is cleared.
            if (!StringUtils.isEmpty(item.intentPriceMin) && !StringUtils.isEmpty(item.intentPriceMax)) {
                helper.setText(R.id.item_rob_guest_intent_price_tv, item.intentPriceMin + "~" + item.intentPriceMax + "万");
            } else {
                helper.setText(R.id.item_rob_guest_intent_price_tv, "");
            }

            // Grabbed rows get the grey background, the others the layout's accent again (views are
            // recycled).
            if (item.isGrab) {
                helper.setBackgroundColor(R.id.item_rob_guest_submit_rl, getResources().getColor(R.color.color_e2e1e1));
            } else {
                helper.setBackgroundColor(R.id.item_rob_guest_submit_rl, getResources().getColor(R.color.color_base_accent));
            }

            // Only the row at position 0 gets the new-guest icon; the other rows hide it again.
            if (helper.getLayoutPosition() == 0) {
                helper.setVisible(R.id.item_rob_new_guest_icon, true);
            } else {
                helper.setVisible(R.id.item_rob_new_guest_icon, false);
            }
        }
    }
}
