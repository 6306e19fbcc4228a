/*
 * Shows one contact's name and number, a label when the server marks them as an intended customer,
 * and the device call log filtered down to that number. A call button records the call on the
 * server and opens the dialer. startAction passes the number and name as extras, and onCreate
 * calls initData. initData reads the extras, filters the local call log synchronously, then
 * requests the contact's details from the server. Views are bound and the list adapter is set only
 * in that request's success callback. On error, only an alert is shown.
 */
package com.welronia.guestmgr.module.fragment.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.entity.CallAgentBean;
import com.welronia.guestmgr.entity.CallBean;
import com.welronia.guestmgr.entity.NullEntity;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.utils.AndroidUtil;
import com.welronia.guestmgr.utils.CallLogUtil;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.TimeUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

import java.util.ArrayList;
import java.util.List;

public class UserContactDetailActivity extends BaseTitleBarActivity {

    String phoneStr;
    String nameStr;

    TextView name;
    TextView phone;
    TextView intent;
    RecyclerView recyclerView;
    private List<CallBean> callBeans;

    boolean isIntentCustomer;//是否是意向客户

    /**
     * The extra keys "PHONE" and "NAME" must match the ones initData reads back.
     */
    public static void startAction(Activity activity, String phone, String name) {
        Intent intent = new Intent(activity, UserContactDetailActivity.class);
        intent.putExtra("PHONE", phone);
        intent.putExtra("NAME", name);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_contact_detail);
        StatusBarUtil.applyBaseColor(this);
        setTitleBar("返回", "手机通讯录", "", getResources().getDrawable(R.drawable.common_btn_back_nor), null);
        initData();
    }

    private void initData() {
        if (getIntent() != null) {
            phoneStr = getIntent().getStringExtra("PHONE");
            nameStr = getIntent().getStringExtra("NAME");
        }
        // The filtered list is built before the network request, so it is ready when initView
        // hands it to the adapter.
        List<CallBean> temp = CallLogUtil.getCallHistoryList(this);
        callBeans = new ArrayList<>();
        int i;
        for (i = 0; i < temp.size(); i++) {
            CallBean bean = temp.get(i);
            // Matching is by substring, so a stored number "13800001111" also matches a log entry
            // "+8613800001111". Entries with a null phone are skipped.
            if (bean.phone != null && bean.phone.contains(phoneStr)) {
                callBeans.add(bean);
            }
        }
        HttpAction.instance().getCallAgentDetail(this, phoneStr, new HttpCallback<CallAgentBean>() {
            @Override
            public void onSuccess(CallAgentBean data) {
                // A blank server name keeps the name that came from the intent extra.
                if (!StringUtils.isBlank(data.customerName)) {
                    nameStr = data.customerName;
                }
                isIntentCustomer = data.isIntentCustomer;
                // Views are bound here rather than in onCreate, so the screen stays unfilled until
                // this request succeeds.
                initView();
            }

            @Override
            public void onError(String code, String msg) {
                AppMsgUtil.showAlert(UserContactDetailActivity.this, msg);
            }
        });

    }

    private void initView() {
        name = (TextView) $(R.id.act_contact_detail_name);
        phone = (TextView) $(R.id.act_contact_detail_phone);
        intent = (TextView) $(R.id.act_contact_detail_intent);
        // The label is only ever switched to visible here. When the flag is false, it keeps
        // whatever visibility the layout gives it.
        if (isIntentCustomer)
            intent.setVisibility(View.VISIBLE);
        // Clicks on the call button go to onClick below.
        setOnRippleClickListener($(R.id.act_contact_detail_call));
        name.setText(nameStr);
        phone.setText(phoneStr);
//        通话记录
        recyclerView = (RecyclerView) $(R.id.act_contact_detail_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        CallLogAdapter adapter = new CallLogAdapter(R.layout.item_call_log, callBeans);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_contact_detail_call:
                if (!TextUtils.isEmpty(phoneStr)) {
//                    保存通话记录
                    String callTime = TimeUtils.getCurrentTimeInString();
                    // The save request is not awaited: the dialer opens right after it is sent,
                    // and a failure is only logged. The number is trimmed for saving but passed
                    // untrimmed to the dialer.
                    HttpAction.instance().saveCallHistory(this, callTime, nameStr, phoneStr.trim(),
                            new HttpCallback<NullEntity>() {
                                @Override
                                public void onSuccess(NullEntity data) {
                                    LogUtil.e("保存通话记录成功");
                                }

                                @Override
                                public void onError(String code, String msg) {
                                    LogUtil.e(msg);
                                }
                            });
                    AndroidUtil.showDial(this, phoneStr);
                }
                break;
            case R.id.layout_titlebar_base_2_left:
                this.finish();
                break;
        }
    }

    /**
     * Each row shows the date and duration separated by two spaces, and the call type in a second
     * view.
     */
    class CallLogAdapter extends BaseQuickAdapter<CallBean, BaseViewHolder> {

        public CallLogAdapter(int layoutResId, @Nullable List<CallBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CallBean item) {
            helper.setText(R.id.item_call_log_date, item.date + "  " + item.duration);
            helper.setText(R.id.item_call_log_type, item.type);
        }
    }
}
