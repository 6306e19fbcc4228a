/*
 * Confirms that a customer visited. Another screen starts it through toSalesSecOperActivity, which
 * passes the customer id, name, phone and building name as extras. onCreate reads the extras,
 * builds the title bar and views, then fills the form with the name, the masked phone, the
 * building and the current time. The user can change the visit time in a picker; Save in the title
 * bar checks the input, sends it with HttpAction.doSaleSecretaryConfirmVisit and reports the
 * server's message.
 */
package com.welronia.guestmgr.module.secretary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.entity.NullEntity;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.module.guest.DateTimeChooseDialog;
import com.welronia.guestmgr.utils.AndroidUtil;
import com.welronia.guestmgr.utils.EditTextUtil;
import com.welronia.guestmgr.utils.EncryptUtils;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.TimeUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

public class SalesSecOperVisitConfirmAcitivity extends BaseTitleBarActivity {

    private TextView tvVisitTime, tvVisitBuilding, tvVisitBuildSource, tvGuestName, tvGuestPhone;
    private TextView tvRealNameTitle, tvRealPhoneTitle;//真实姓名,真实手机号title
    private EditText etRealNameInfo, etRealPhoneInfo, etRealConnectorInfo;//真实姓名,真实手机号,接待跟进人
    private String customerDetailId;//客源id
    private String customerName;
    private String customerPhone;
    private String buildName;

    /**
     * One Handler shared by every instance of the activity, used only for the delayed close after
     * a successful save.
     */
    private static final Handler handler = new Handler();
    /**
     * Used both for the time shown on screen and for the date string sent to the server, so the
     * two always match in format.
     */
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm";

    /**
     * 打开到访确认页面
     *
     * @param activity
     * @param customerDetailId 客源id
     */
    public static void toSalesSecOperActivity(Activity activity, String customerDetailId, String customerName, String customerPhone, String buildName) {
        // Each extra key must match the string read in initIntentData exactly, including
        // "buidingName".
        Intent intent = new Intent(activity, SalesSecOperVisitConfirmAcitivity.class);
        intent.putExtra("customerId", customerDetailId);
        intent.putExtra("customerName", customerName);
        intent.putExtra("customerPhone", customerPhone);
        intent.putExtra("buidingName", buildName);
        // The caller receives this request code in onActivityResult, with RESULT_OK only after a
        // successful save.
        activity.startActivityForResult(intent, SALES_SEC_OPER_VISIT_CONFIRM_REQUESTCODE);
    }

    public static final int SALES_SEC_OPER_VISIT_CONFIRM_REQUESTCODE = 1;

    /**
     * Starts at the current time, so the form has a visit time even if the picker is never opened.
     */
    private long visitTimeLong = System.currentTimeMillis();
    private long dealTimeLong = System.currentTimeMillis();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_sec_oper_visit_confirm_);
        StatusBarUtil.applyBaseColor(this);
        // Must run before initData, which reads the name, phone and building fields set here.
        initIntentData();
        initTitle();
        initView();
        initData();
    }

    private void initIntentData() {
        customerDetailId = getIntent().getStringExtra("customerId");
        customerName = getIntent().getStringExtra("customerName");
        customerPhone = getIntent().getStringExtra("customerPhone");
        buildName = getIntent().getStringExtra("buidingName");
    }

    private void initTitle() {
        // The left and right buttons set up here are handled in onClick by the ids
        // layout_titlebar_base_2_left (close) and layout_titlebar_base_2_right (save).
        setTitleBar("返回", "到访确认", "保存", getResources().getDrawable(R.drawable.common_btn_back_nor), null);
    }

    private void initView() {
        tvVisitTime = (TextView) $(R.id.sales_sec_visit_confirmation_time);
        tvVisitBuilding = (TextView) $(R.id.sales_sec_visit_confirmation_building);
        tvVisitBuildSource = (TextView) $(R.id.sales_sec_visit_confirmation_build_source);
        tvGuestName = (TextView) $(R.id.sales_sec_guest_name);
        tvGuestPhone = (TextView) $(R.id.sales_sec_guest_phone);
        etRealNameInfo = (EditText) $(R.id.sales_sec_visit_confirmation_real_name_info);
        etRealPhoneInfo = (EditText) $(R.id.sales_sec_visit_confirmation_real_info_phone);
        etRealConnectorInfo = (EditText) $(R.id.sales_sec_visit_confirmation_real_connector_info);
        tvRealNameTitle = (TextView) $(R.id.sales_sec_visit_confirmation_real_name_info_title);
        tvRealPhoneTitle = (TextView) $(R.id.sales_sec_visit_confirmation_real_info_phone_title);
        // When EditTextUtil.isNanNingCompany() is true, the labels are replaced with starred
        // versions; dealConfirmation enforces the same two fields as required in that mode.
        if (EditTextUtil.isNanNingCompany()) {
            tvRealNameTitle.setText(EditTextUtil.setFirstTextColor("*姓    名："));
            tvRealPhoneTitle.setText(EditTextUtil.setFirstTextColor("*手机号："));
        }

        //时间选择器弹框
        tvVisitTime.setOnClickListener(this);
    }

    private void initData() {
        if (!TextUtils.isEmpty(customerName)) {
            tvGuestName.setText(customerName);
        }
        if (!TextUtils.isEmpty(customerPhone)) {
            // Only the displayed phone goes through EncryptUtils; customerPhone itself keeps the
            // value from the intent.
            tvGuestPhone.setText(EncryptUtils.encryptionMobileNumber(customerPhone));
        }
        String timeStr = TimeUtils.getTimeStrOfLongStr(visitTimeLong + "", TIME_FORMAT);
        tvVisitTime.setText(timeStr);
        tvVisitBuilding.setText(buildName);
        // Its text is sent as intentHouseSource on save; within this class nothing else writes to
        // it, so the save sends "".
        tvVisitBuildSource.setText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_titlebar_base_2_left:
                finish();
                break;
            case R.id.layout_titlebar_base_2_right:
                dealConfirmation();
                break;
            case R.id.sales_sec_visit_confirmation_time:
                // The picker opens at the current visitTimeLong; its callback updates both the
                // stored time and the label, and nullStrToEmpty turns a null formatted string into
                // "".
                DateTimeChooseDialog dateTimeChooseDialog = new DateTimeChooseDialog(SalesSecOperVisitConfirmAcitivity.this, visitTimeLong);
                dateTimeChooseDialog.show(new DateTimeChooseDialog.DateTimeChooseDialogCallBack() {
                    @Override
                    public void callBack(long time) {
                        visitTimeLong = time;
                        tvVisitTime.setText(StringUtils.nullStrToEmpty(TimeUtils.getTimeStrOfLongStr(time + "", TIME_FORMAT)));
                    }
                });
                break;
        }
    }

    private void dealConfirmation() {
        // All values are read and trimmed before validation, so the request uses exactly what was
        // checked.
        String customerVisitConfirmDate = TimeUtils.getTimeStrOfLongStr(visitTimeLong + "", TIME_FORMAT);
        String intentHouseSource = tvVisitBuildSource.getText().toString().trim();
        String realName = etRealNameInfo.getText().toString().trim();
        String realPhone = etRealPhoneInfo.getText().toString().trim();
        String realConnecter = etRealConnectorInfo.getText().toString().trim();
        // visitTimeLong starts at the current time and changes only in the picker callback, so
        // this alert appears only if the picker returns 0.
        if (visitTimeLong == 0) {
            AppMsgUtil.showAlert(this, "请选择到访时间");
            return;
        } else if (EditTextUtil.isNanNingCompany()) {
            if (StringUtils.isEmpty(realName)) {
                AppMsgUtil.showAlert(this, "请输入真实姓名");
                return;
            }
            if (StringUtils.isEmpty(realPhone)) {
                AppMsgUtil.showAlert(this, "请输入真实手机号");
                return;
            } else if (!AndroidUtil.isPhone(realPhone)) {
                AppMsgUtil.showAlert(this, "请输入正确的手机号");
                return;
            }
        }
        // The progress dialog shown here is dismissed in both onSuccess and onError.
        showDialog();
        HttpAction.instance().doSaleSecretaryConfirmVisit(this, customerDetailId, intentHouseSource, null, realName, realPhone, realConnecter, customerVisitConfirmDate, new HttpCallback<NullEntity>() {
            @Override
            public void onSuccess(NullEntity data) {
                dismissDialog();
                // A reply can arrive in onSuccess and still report failure through data.result; it
                // then shows data.msg as an alert.
                if (data.result) {
                    AppMsgUtil.showInfo(SalesSecOperVisitConfirmAcitivity.this, data.msg);
                } else {
                    AppMsgUtil.showAlert(SalesSecOperVisitConfirmAcitivity.this, data.msg);
                    return;
                }
                // A success reply from the server closes the page after one second with
                // RESULT_OK, so the message has time to show. A failure reply or onError keeps the
                // page open.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setResult(RESULT_OK);
                        finish();
                    }
                }, 1000);
            }

            @Override
            public void onError(String code, String msg) {
                dismissDialog();
                AppMsgUtil.showAlert(SalesSecOperVisitConfirmAcitivity.this, msg);
            }
        });
    }
}
