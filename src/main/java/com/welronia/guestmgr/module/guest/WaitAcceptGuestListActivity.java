/*
 * Shows the customers waiting to be accepted as a list and opens a detail screen for the tapped
 * one. The house-style value read from the launching intent is used in two places: as a filter in
 * the list request and as an extra for the detail screen. Each time the screen resumes, the list
 * is requested again. The response is pushed into the inner adapter, and the no-data view is shown
 * when the result is empty. Each row is built by a holder object that is stored in the row view's
 * tag and reused when the list recycles that view.
 */
package com.welronia.guestmgr.module.guest;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.config.UserPermissionCache;
import com.welronia.guestmgr.entity.WaitAcceptGuest;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 待接收客户列表
 */
public class WaitAcceptGuestListActivity extends BaseTitleBarActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2 {

    /**
     * ListView 绑定的适配器
     */
    private ListAdapter adapter;
    /**
     * 刷新控件
     */
    private PullToRefreshListView mPullToRefreshListView;

    /**
     * 无数据时显示的View
     */
    private View mNoDataView;

    /**
     * Stays -1 until onCreate reads the CUSTOMER_HOUSE_STYLE extra, and remains -1 when the
     * launching intent lacks that extra.
     */
    private int mHouseStyle = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_guest_pager);
        StatusBarUtil.applyBaseColor(this);
        setTitleBar("返回", "待接收客户", null, getResources().getDrawable(R.drawable.common_btn_back_nor), null);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.fragment_guest_pager_refresh_listview);
        mNoDataView = findViewById(R.id.guest_no_data);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter = new ListAdapter();
        mPullToRefreshListView.setAdapter(adapter);
        mPullToRefreshListView.setOnRefreshListener(this);
        // With the mode DISABLED the list does not react to pull gestures, so pulling never starts
        // the refresh callbacks below.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullToRefreshListView.getRefreshableView().setOnItemClickListener(this);
        mHouseStyle = getIntent().getIntExtra("CUSTOMER_HOUSE_STYLE", -1);
    }

    @Override
    public void onClick(View v) {
        // A tap on the title bar's left button closes the screen; taps on any other view go to the
        // base class handler.
        if (v.getId() == R.id.layout_titlebar_base_2_left) {
            finish();
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate reloads the list whenever the screen comes back,
        // for example after returning from the detail screen.
        initData();
    }

    private void initData() {
        // When the permission cache reports the new version, nothing is requested and the list
        // keeps whatever it showed before.
        if (!UserPermissionCache.instance().isNewVersion()) {
            // The progress dialog opened here is dismissed in both callbacks, so it closes on
            // success and on failure alike.
            showDialog();
            HttpAction.instance().doWaitCustomerList(this, null, mHouseStyle, null,
                    new HttpCallback<WaitAcceptGuest>() {
                        @Override
                        public void onSuccess(WaitAcceptGuest data) {
                            dismissDialog();
                            // On an empty result the no-data view is shown and the adapter is
                            // cleared, so no entries from an earlier load remain behind it.
                            if (data.dtoList == null || data.dtoList.size() <= 0) {
                                mNoDataView.setVisibility(View.VISIBLE);
                                adapter.setData(null);
                            } else {
                                mNoDataView.setVisibility(View.GONE);
                                adapter.setData(data.dtoList);
                            }
                        }

                        @Override
                        public void onError(String code, String msg) {
                            dismissDialog();
                            // On failure the adapter is not touched, so rows from an earlier
                            // successful load stay visible under the message.
                            Toast.makeText(WaitAcceptGuestListActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        // List positions here run one ahead of the adapter's entries, so position 1 maps to
        // dataList index 0.
        WaitAcceptGuest.WaitCustomerListInfo customer = adapter.dataList.get(position - 1);
        intent = new Intent(this, WaitAcceptGuestDetailActivity.class);
        LogUtil.i("CUSTOMER_BASE_ID = " + customer.customerBaseId);
        // The detail screen receives the customer id and the same house-style filter this list was
        // opened with.
        intent.putExtra("CUSTOMER_BASE_ID", customer.customerBaseId);
        intent.putExtra("CUSTOMER_HOUSE_STYLE", mHouseStyle);
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

    }

    /**
     * 适配器
     */
    public class ListAdapter extends BaseAdapter {

        private List<WaitAcceptGuest.WaitCustomerListInfo> dataList = new ArrayList<WaitAcceptGuest.WaitCustomerListInfo>();

        /**
         * Clearing first and then appending means that setData(null) or an empty list leaves the
         * adapter empty and still refreshes the view.
         */
        public void setData(List<WaitAcceptGuest.WaitCustomerListInfo> data) {
            dataList.clear();
            addData(data);
        }

        public void addData(List<WaitAcceptGuest.WaitCustomerListInfo> data) {
            // Null or empty input adds nothing, but notifyDataSetChanged still runs, so a
            // preceding clear becomes visible.
            if (null != data && data.size() > 0) {
                dataList.addAll(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public WaitAcceptGuest.WaitCustomerListInfo getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are simply positions, so they change whenever the list is reloaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Binding is one chain: get a holder, fill it with the entry at this position, and
            // return its root view.
            return getItemHolderView(convertView).setData(dataList.get(position)).getView();
        }

        public ItemHolderView getItemHolderView(View convertView) {
            // A recycled view is reused only when its tag holds an ItemHolderView, which the
            // holder constructor sets. Otherwise a fresh row is inflated.
            if (convertView != null && null != convertView.getTag() && convertView.getTag() instanceof ItemHolderView) {
                return (ItemHolderView) convertView.getTag();
            } else {
                return new ItemHolderView();
            }
        }

        public class ItemHolderView {

            private View itemView;

            private TextView mGuestName;

            private TextView mGuestDemand;

            private ImageView mGuestStyle;

            public ItemHolderView() {
                itemView = View.inflate(WaitAcceptGuestListActivity.this, R.layout.item_gr_guest_info, null);
                mGuestName = (TextView) itemView.findViewById(R.id.guest_name);
                // The guest_number view is used to show the customer's demand text.
                mGuestDemand = (TextView) itemView.findViewById(R.id.guest_number);
                mGuestStyle = (ImageView) itemView.findViewById(R.id.guest_style);
                // Storing the holder in the tag is what lets getItemHolderView find it and reuse
                // it for recycled rows.
                itemView.setTag(this);
            }

            public View getView() {
                return itemView;
            }

            /**
             * Returns the holder itself so getView can chain getView() onto it.
             */
            public ItemHolderView setData(WaitAcceptGuest.WaitCustomerListInfo data) {
                mGuestName.setText(data.customerName);
                mGuestDemand.setText(data.demand);
                String buyHouseIntent = data.buyHouseIntent;
                // The badge is set only for the four known classes, compared after trimming and
                // ignoring case; for an empty or unknown value the badge is left cleared.
                mGuestStyle.setBackgroundResource(0);
                if (!TextUtils.isEmpty(buyHouseIntent)) {
                    if ("A类".equalsIgnoreCase(data.buyHouseIntent.trim())) {
                        mGuestStyle.setBackgroundResource(R.drawable.client_icon_a);
                    } else if ("B类".equalsIgnoreCase(data.buyHouseIntent.trim())) {
                        mGuestStyle.setBackgroundResource(R.drawable.client_icon_b);
                    } else if ("C类".equalsIgnoreCase(data.buyHouseIntent.trim())) {
                        mGuestStyle.setBackgroundResource(R.drawable.client_icon_c);
                    } else if ("D类".equalsIgnoreCase(data.buyHouseIntent.trim())) {
                        mGuestStyle.setBackgroundResource(R.drawable.client_icon_d);
                    }
                }
                return this;
            }
        }

    }

}
