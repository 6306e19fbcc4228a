/*
 * Shows the account balance fetched from the server once on creation. The title bar's left button
 * closes the screen, and its right button opens the transaction-record web page with the session
 * id appended.
 */
package com.welronia.guestmgr.module.fragment.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.config.PreferUtils;
import com.welronia.guestmgr.entity.FundBalanceBean;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.module.guest.CommonWebViewActivity;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

public class UserFundActivity extends BaseTitleBarActivity {

    private TextView mFundTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_fund);
        StatusBarUtil.applyBaseColor(this);

        setTitleBar("返回", "账户余额", "交易记录", getResources().getDrawable(R.drawable.common_btn_back_nor), null);

        // Must be bound before initData, because the callback writes the fetched amount into this
        // view.
        mFundTv = (TextView) $(R.id.user_fund_balance_tv);

        initData();
    }

    private void initData() {
        HttpAction.instance().doGetFundBalance(this, new HttpCallback<FundBalanceBean>() {
            @Override
            public void onSuccess(FundBalanceBean data) {
                // The text is set only when an amount arrives, so a null result leaves the
                // layout's default text in place.
                if (data != null && data.amount != null) {
                    mFundTv.setText(data.amount);
                }
            }

            @Override
            public void onError(String code, String msg) {
                // Server errors surface as an alert carrying the server's message; the balance
                // view is not changed.
                AppMsgUtil.showAlert(UserFundActivity.this, msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_titlebar_base_2_left) {
            finish();
        } else if (v.getId() == R.id.layout_titlebar_base_2_right) {
            Intent intentRecord = new Intent(this, CommonWebViewActivity.class);
            intentRecord.putExtra("h5_url", "/commission/record?sessionId=" +
                    PreferUtils.getSession());
            intentRecord.putExtra("page_title", "交易记录");
            startActivity(intentRecord);
        }
    }
}
