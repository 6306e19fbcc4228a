/*
 * Shows the outcome of a batch report: how many reported items were valid, how many were invalid,
 * and a list of the invalid ones. GuestReportBuildListActivity opens it through start, passing the
 * total count and the InvalidOfBatch result. onCreate derives both messages from these and fills
 * the list. Tapping a listed entry with a positive customer base id opens that customer's detail
 * screen.
 */
package com.welronia.guestmgr.module.guest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.adapter.InvalidGuestHintAdapter;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.entity.InvalidOfBatch;
import com.welronia.guestmgr.utils.StatusBarUtil;

import java.util.List;

/**
 * 客户报备结果提示
 */

public class GuestReportHintActivity extends BaseTitleBarActivity implements AdapterView.OnItemClickListener {

    private InvalidGuestHintAdapter adapter;
    private Handler handler = new Handler();

    /**
     * TOTAL and INVALID are the keys onCreate reads back.
     */
    public static void start(Activity activity, int total, InvalidOfBatch data) {
        Intent intent = new Intent(activity, GuestReportHintActivity.class);
        activity.startActivity(intent.putExtra("TOTAL", total).putExtra("INVALID", data));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.applyBaseColor(this);
        setContentView(R.layout.layout_guest_invalid_hint);
        setTitleBar("返回", "提示", null, getDrawable1(R.drawable.common_btn_back_nor), null);

        PullToRefreshListView listView = (PullToRefreshListView) $(R.id.invalid_hint_list);
        // Pull-to-refresh is turned off, so the view works as a plain list.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setAdapter(adapter = new InvalidGuestHintAdapter());
        listView.setOnItemClickListener(this);

        TextView validMsgTv = (TextView) $(R.id.invalid_hint_msg1);
        TextView invalidMsgTv = (TextView) $(R.id.invalid_hint_msg2);

        // The valid count is the total minus the invalid entries. For example, a total of 5 with 2
        // invalid entries gives "报备5组客户，3组报备有效" and "2组报备无效". A null or empty list counts every
        // item as valid and shows 0 invalid.
        int total = getIntent().getIntExtra("TOTAL", 0);
        InvalidOfBatch data = getIntent().getParcelableExtra("INVALID");
        List<InvalidOfBatch.Invalid> dataList = data.getDataList();
        StringBuffer validMsg = new StringBuffer("报备" + total + "组客户，");
        if (dataList != null && !dataList.isEmpty()) {
            validMsg.append(total - dataList.size());
        } else {
            validMsg.append(total);
        }
        validMsg.append("组报备有效");
        validMsgTv.setText(validMsg);
        invalidMsgTv.setText(new StringBuilder().append(dataList == null ? 0 : dataList.size()).append("组报备无效").toString());

        adapter.notifyDataUpdate(dataList);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending callbacks and messages on handler before the activity goes away.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_titlebar_base_2_left:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is skipped, and later positions shift down by one to index the adapter,
        // matching a header row placed before the data. Only entries with a positive customer base
        // id open the detail screen, which is given house style 0.
        if (position > 0) {
            InvalidOfBatch.Invalid data = adapter.getItem(position - 1);
            if (data.getCustomerBaseId() > 0) {
                Intent it = new Intent(this, AcceptGuestDetailActivity.class);
                it.putExtra("CUSTOMER_BASE_ID", data.getCustomerBaseId());
                it.putExtra("CUSTOMER_HOUSE_STYLE", 0);
                startActivity(it);
            }
        }
    }
}
