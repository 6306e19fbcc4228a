/*
 * Lets the user edit a customer's real name, phone and related contact info and save them to the
 * server, returning RESULT_OK to the launching activity on success. The static launcher passes the
 * current values as Intent extras and starts the activity for a result. onCreate reads the extras,
 * binds the views and then fills the form, an order initData depends on because it writes into the
 * bound views. The title bar's right button triggers save, which validates the input, shows a
 * progress dialog and calls HttpAction.doSaveSecretaryRealInfo.
 */
package com.welronia.guestmgr.module.secretary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.entity.NullEntity;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.utils.AndroidUtil;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

public class SalesSecOperDealDetailRenchouModifyActivity extends BaseTitleBarActivity {

    private TextView mTvRealInfo;

    private EditText mEtRealName;
    private EditText mEtRealPhone;
    private EditText mEtRelateInfo;

    private String customerDetailId;
    private String mRealInfo;
    private String mRealName;
    private String mRealPhone;
    private String mConnector;

    /**
     * The caller's onActivityResult receives requestCode. The extra keys here must match the ones
     * initIntentData reads.
     */
    public static void toSalesSecOperDealDetailRenchouModifyActivity(Activity context, String customerDetailId, String realInfo, String realName, String realPhone, String connector, int requestCode) {
        Intent intent = new Intent(context, SalesSecOperDealDetailRenchouModifyActivity.class);
        intent.putExtra("customerDetailId", customerDetailId);
        intent.putExtra("realInfo", realInfo);
        intent.putExtra("realName", realName);
        intent.putExtra("realPhone", realPhone);
        intent.putExtra("connector", connector);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_sec_oper_deal_detail_renchou_modify);
        StatusBarUtil.applyBaseColor(this);
        initIntentData();
        initTitle();
        initView();
        initData();
    }

    private void initData() {
        // The old real-info line appears only when realInfo is non-empty and differs from name and
        // phone joined with no separator. For example, name "Li" and phone "123" match realInfo
        // "Li123", so nothing is shown.
        if (mRealInfo != null && !mRealInfo.equals("") && !mRealInfo.equals(mRealName + mRealPhone)) {
            mTvRealInfo.setVisibility(View.VISIBLE);
            mTvRealInfo.setText("(旧)真实信息：" + mRealInfo);
        }
        // The three inputs are filled only when at least one passed value is non-empty; otherwise
        // they keep their layout contents.
        if (!TextUtils.isEmpty(mRealName)||!TextUtils.isEmpty(mRealPhone)||!TextUtils.isEmpty(mConnector)) {
            mEtRealName.setText(mRealName);
            mEtRealPhone.setText(mRealPhone);
            mEtRelateInfo.setText(mConnector);
        }
    }

    private void initView() {
        mEtRealName = (EditText) findViewById(R.id.sales_sec_deal_detail_modify_real_info_name);
        mEtRealPhone = (EditText) findViewById(R.id.sales_sec_deal_detail_modify_real_info_phone);
        mEtRelateInfo = (EditText) findViewById(R.id.sales_sec_deal_detail_modify_real_info_connector);
        mTvRealInfo = (TextView) findViewById(R.id.sales_sec_deal_detail_modify_real_info);
    }

    private void initTitle() {
        setTitleBar("返回", "修改真实信息", "保存", getResources().getDrawable(R.drawable.common_btn_back_nor), null);
    }

    private void initIntentData() {
        customerDetailId = getIntent().getStringExtra("customerDetailId");
        mRealName = getIntent().getStringExtra("realName");
        mRealPhone = getIntent().getStringExtra("realPhone");
        mConnector = getIntent().getStringExtra("connector");
        mRealInfo = getIntent().getStringExtra("realInfo");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The left button closes without setResult, so the caller gets the default
            // RESULT_CANCELED.
            case R.id.layout_titlebar_base_2_left:
                finish();
                break;
            case R.id.layout_titlebar_base_2_right:
                save();
                break;
        }
    }
    private void save() {
        final String realName = mEtRealName.getText().toString().trim();
        final String realPhone = mEtRealPhone.getText().toString().trim();
        String relateinfo = mEtRelateInfo.getText().toString().trim();
        // An empty name stops here. The phone must also pass AndroidUtil.isPhone before any
        // request is sent.
        if (StringUtils.isEmpty(realName)) {
            AppMsgUtil.showAlert(this, "请输入真实姓名");
            return;
        }
        if (StringUtils.isEmpty(realPhone)) {
            AppMsgUtil.showAlert(this, "请输入真实手机号");
        }
        if (!AndroidUtil.isPhone(realPhone)) {
            AppMsgUtil.showAlert(this, "请输入正确的手机号");
            return;
        }
        // The progress dialog is dismissed in both callbacks. Only success sets RESULT_OK and
        // finishes; on error the screen stays open and shows the server message.
        showDialog();
        HttpAction.instance().doSaveSecretaryRealInfo(this, customerDetailId, realName, realPhone, relateinfo, new HttpCallback<NullEntity>() {
            @Override
            public void onSuccess(NullEntity data) {
                dismissDialog();
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onError(String code, String msg) {
                LogUtil.e("SalesSecOperDealDetailRenchouModifyActivity error" + msg);
                dismissDialog();
                AppMsgUtil.showAlert(SalesSecOperDealDetailRenchouModifyActivity.this, msg);
            }
        });
    }
}
