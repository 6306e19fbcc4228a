/*
 * Records a final payment for a guest's house deal. startAction packs the customer id, house id,
 * status and house type into the Intent, and onCreate reads them back. The title bar's right
 * button runs canSubmit and then doSubmit. doSubmit sends the typed amount with those four values
 * through HttpAction.doSecondHouseDeal. The time row fills mTimeTV from a date picker; that text
 * is only checked for presence and is not passed in the request.
 */
package com.welronia.guestmgr.module.fragment.guest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.entity.EarnestEntity;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.module.guest.DateTimeChooseDialog;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.TimeUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

public class GuestFinalPayActivity extends BaseTitleBarActivity {

    private EditText mFinalMoneyET;
    private TextView mTimeTV;

    private String customerBaseId;
    private String houseId;
    private String status;
    private int houseType;

    /**
     * Each extra key here must match the key onCreate reads. Null ids or status arrive as null
     * fields, and the request then sends them as they are.
     */
    public static void startAction(Activity ctx, String customerBaseId, String houseId, String status, int houseType) {
        Intent intent = new Intent(ctx, GuestFinalPayActivity.class);
        intent.putExtra("CUSTOMER_BASE_ID", customerBaseId);
        intent.putExtra("HOUSE_ID", houseId);
        intent.putExtra("STATUS", status);
        intent.putExtra("HOUSE_TYPE", houseType);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_final_pay);
        StatusBarUtil.applyBaseColor(this);
        // When extras are missing, the string fields stay null and houseType falls back to 0
        // through the getIntExtra default.
        if (getIntent() != null) {
            customerBaseId = getIntent().getStringExtra("CUSTOMER_BASE_ID");
            houseId = getIntent().getStringExtra("HOUSE_ID");
            status = getIntent().getStringExtra("STATUS");
            houseType = getIntent().getIntExtra("HOUSE_TYPE", 0);
        }
        // The left and right buttons created here are the views whose ids onClick matches as
        // layout_titlebar_base_2_left and layout_titlebar_base_2_right.
        setTitleBar("返回", "付尾款", "保存", getResources().getDrawable(R.drawable.common_btn_back_nor), null);
        initView();
    }

    private void initView() {
        mFinalMoneyET = (EditText) $(R.id.activity_guest_final_money_et);
        mTimeTV = (TextView) $(R.id.activity_guest_final_time_tv);
        findViewById(R.id.activity_guest_final_time_ll).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_titlebar_base_2_left:
                finish();
                break;
            case R.id.layout_titlebar_base_2_right:
                if (canSubmit()) {
                    doSubmit();
                }
                break;
            case R.id.activity_guest_final_time_ll:
                showDateFilter();
                break;
        }
    }

    /**
     * The progress dialog is shown before the request, and both callbacks dismiss it, so it closes
     * whether the call succeeds or fails.
     */
    private void doSubmit() {
        showDialog();
        HttpAction.instance().doSecondHouseDeal(this, customerBaseId, houseId,
                mFinalMoneyET.getText().toString(), status, houseType, new HttpCallback<EarnestEntity>() {
                    @Override
                    public void onSuccess(final EarnestEntity data) {
                        dismissDialog();
                        AppMsgUtil.showInfo(GuestFinalPayActivity.this, data.message);
                        // Waiting 1000 ms keeps the server's message on screen before the activity
                        // closes. On error the screen stays open so the user can retry.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    }

                    @Override
                    public void onError(String code, String msg) {
                        dismissDialog();
                        AppMsgUtil.showInfo(GuestFinalPayActivity.this, "保存失败，" + code + "/" + msg);
                    }
                });
    }

    /**
     * Validation stops at the first failure: the amount is checked before the time, and only one
     * alert is shown. Only emptiness is tested, so any non-empty amount text passes and is sent as
     * typed.
     */
    private boolean canSubmit() {
        String finalStr = mFinalMoneyET.getText().toString();
        String time = mTimeTV.getText().toString();
        if (StringUtils.isEmpty(finalStr)) {
            AppMsgUtil.showAlert(this, "请输入补交金额");
            return false;
        }
        if (StringUtils.isEmpty(time)) {
            AppMsgUtil.showAlert(this, "请选择付尾款时间");
            return false;
        }
        return true;
    }

    private void showDateFilter() {
        // The callback receives the picked time in milliseconds, and TimeUtils.getTime turns it
        // into the display text that canSubmit later checks.
        final DateTimeChooseDialog dialog = new DateTimeChooseDialog(this, 0);
        dialog.show(new DateTimeChooseDialog.DateTimeChooseDialogCallBack() {
            @Override
            public void callBack(long time) {
                String time_str = TimeUtils.getTime(time);
                mTimeTV.setText(time_str);
            }
        });
    }
}
