/*
 * Shows one guest's name, phone and list of buildings with their status, fetched from the server
 * by customer id. loadData fills mData, which HomesAdapter reads directly, and shows or hides a
 * no-data view. A tap opens one of three follow-up screens, chosen by the row's status field. Any
 * RESULT_OK coming back triggers a fresh load, so the list reflects the change.
 */
package com.welronia.guestmgr.module.guest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.entity.GuestHomesInfo;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.module.secretary.SalesSecOperActivity;
import com.welronia.guestmgr.module.secretary.SalesSecOperDealDetailActivity;
import com.welronia.guestmgr.module.secretary.SecFragment;
import com.welronia.guestmgr.utils.EncryptUtils;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 销售秘书：一个客户的意向楼盘及各楼盘的报备状态.
 * <p>
 * Extras: "customerBaseId" (int), "isAddCommissionDetail" (boolean, 是否已认筹，进入到访审核的成交详情时带上)。
 * 点楼盘按其状态进入审核页面：到访审核 -> 成交详情（待确认），已成交 -> 成交详情，其余 -> 审核操作页。
 */
public class GuestHomesInfoActivity extends BaseTitleBarActivity implements AdapterView.OnItemClickListener {

    /**
     * Read from the intent. When the extra is absent, 0 is used and is still sent to the server.
     */
    private int customerBaseId;
    /**
     * Only forwarded, as the third argument of the deal-detail call, in the first status branch.
     */
    private boolean isAddCommissionDetail;

    private TextView tvName;
    private TextView tvPhone;
    private View vNoData;
    private HomesAdapter mAdapter;
    /**
     * Backing list for HomesAdapter. loadData clears and refills it rather than replacing the
     * object.
     */
    private List<GuestHomesInfo.InfoArray> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_homes_info);
        StatusBarUtil.applyBaseColor(this);
        setTitleBar("返回", "客户详情", null, getResources().getDrawable(R.drawable.common_btn_back_nor), null);

        customerBaseId = getIntent().getIntExtra("customerBaseId", 0);
        isAddCommissionDetail = getIntent().getBooleanExtra("isAddCommissionDetail", false);

        tvName = (TextView) $(R.id.guest_homes_info_name);
        tvPhone = (TextView) $(R.id.guest_homes_info_phone);
        vNoData = $(R.id.guest_homes_info_nodata);
        ListView listView = (ListView) $(R.id.guest_homes_info_list);
        mAdapter = new HomesAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        loadData();
    }

    private void loadData() {
        // The progress dialog shown here is dismissed in both callbacks.
        showDialog();
        HttpAction.instance().doGetSaleSecretaryGuestInfo(this, String.valueOf(customerBaseId), new HttpCallback<GuestHomesInfo>() {
            @Override
            public void onSuccess(GuestHomesInfo data) {
                dismissDialog();
                // Cleared before refilling, so a reload replaces the rows. Null data or a null
                // list leaves it empty, which shows the no-data view.
                mData.clear();
                if (data != null) {
                    tvName.setText(data.customerName);
                    // The phone is shown through EncryptUtils.encryptionMobileNumber, not as
                    // received.
                    tvPhone.setText(EncryptUtils.encryptionMobileNumber(data.customerPhone));
                    if (data.list != null) {
                        mData.addAll(data.list);
                    }
                }
                vNoData.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String code, String msg) {
                dismissDialog();
                AppMsgUtil.showAlert(GuestHomesInfoActivity.this, msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_titlebar_base_2_left) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GuestHomesInfo.InfoArray item = mData.get(position);
        // Calling equals on the constant means a null status falls through to the last branch.
        if (SecFragment.STATUS_VALUE[2].equals(item.status)) {
            SalesSecOperDealDetailActivity.toSalesSecOperDealDetailActivity(this, false, isAddCommissionDetail, item.customerDetailId);
        } else if (SecFragment.STATUS_VALUE[4].equals(item.status)) {
            // Both boolean flags are passed as true here, regardless of isAddCommissionDetail.
            SalesSecOperDealDetailActivity.toSalesSecOperDealDetailActivity(this, true, true, item.customerDetailId);
        } else {
            SalesSecOperActivity.toSalesSecOperActivity(this, item.customerDetailId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so any screen that returns RESULT_OK causes a full reload.
        super.onActivityResult(requestCode, resultCode, data);
        // 审核操作完成后状态已变，重新获取
        if (resultCode == RESULT_OK) {
            loadData();
        }
    }

    private class HomesAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, and both text views are set on every bind so no stale text
            // remains.
            if (convertView == null) {
                convertView = View.inflate(GuestHomesInfoActivity.this, R.layout.item_guest_homes_info, null);
            }
            // Rows display customerStatus, while onItemClick branches on status; these are
            // separate fields.
            GuestHomesInfo.InfoArray item = mData.get(position);
            ((TextView) convertView.findViewById(R.id.item_guest_homes_info_building)).setText(item.buildingName);
            ((TextView) convertView.findViewById(R.id.item_guest_homes_info_status)).setText(item.customerStatus);
            return convertView;
        }
    }
}
