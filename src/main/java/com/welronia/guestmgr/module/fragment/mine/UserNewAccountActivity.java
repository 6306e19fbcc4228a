/*
 * Account-security flow in two steps. getCheckCode validates the typed phone number, starts a
 * 60-second resend lockout and requests an SMS code. nextStep validates the phone and code, has
 * the server verify them, and on success passes both to UserNewModifyPwdActivity. The header shows
 * the stored mobile number after it passes through EncryptUtils.encryptionMobileNumber.
 */
package com.welronia.guestmgr.module.fragment.mine;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.config.PreferUtils;
import com.welronia.guestmgr.entity.NullEntity;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.utils.AndroidUtil;
import com.welronia.guestmgr.utils.EncryptUtils;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

public class UserNewAccountActivity extends BaseTitleBarActivity {
    TextView mPhoneTV;
    TextView mGetCodeTV;
    EditText mPhoneET ;
    EditText mCodeET ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_new_account);
        StatusBarUtil.applyBaseColor(this);
        setTitleBar("返回", "账户安全", "",
                getResources().getDrawable(R.drawable.common_btn_back_nor), null);
        initView();
    }

    private void initView() {
        mPhoneTV = (TextView) $(R.id.act_new_account_phone_tv);
        String format = getResources().getString(R.string.string_account_safety);
        String phoneTemp = PreferUtils.getUserBean().mobile;
        // The stored mobile is formatted into the string_account_safety resource, so that resource
        // must hold one string placeholder.
        String result = String.format(format, EncryptUtils.encryptionMobileNumber(phoneTemp));
        mPhoneTV.setText(result);

        mGetCodeTV = (TextView)$(R.id.act_new_account_getcode_tv);
        setOnRippleClickListener(mGetCodeTV);
        mPhoneET = (EditText)$(R.id.act_new_account_phone_et);
        mCodeET = (EditText)$(R.id.act_new_account_code_et);
        setOnRippleClickListener($(R.id.act_new_account_next_step));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layout_titlebar_base_2_left:
                finish();
                break;
            case R.id.act_new_account_getcode_tv: //点击获取验证码
                getCheckCode();
                break;
            case R.id.act_new_account_next_step:
                nextStep();
                break;
        }
    }

    //下一步
    private void nextStep(){
        // Checks run in order: blank phone, blank code, then phone format, so only the first
        // failure is reported.
        final String phone = mPhoneET.getText().toString().trim();
        final String code = mCodeET.getText().toString().trim();
        if (StringUtils.isBlank(phone)) {
            AppMsgUtil.showAlert(this, "请输入手机号");
            return;
        }
        if (StringUtils.isBlank(code)) {
            AppMsgUtil.showAlert(this, "请输入验证码");
            return;
        }
        if (!AndroidUtil.isPhone(phone)){
            AppMsgUtil.showAlert(this, "请输入正确的手机号");
            return;
        }
        // Inside this callback, onError's "code" parameter is the server error code and shadows
        // the verification code captured above.
        HttpAction.instance().checkCheckCode(UserNewAccountActivity.this, code, phone, new HttpCallback<NullEntity>() {
            @Override
            public void onSuccess(NullEntity data) {
                // Phone and code are handed on so the next screen can use the already-verified
                // pair.
                UserNewModifyPwdActivity.startAction(UserNewAccountActivity.this,phone,code);
            }

            @Override
            public void onError(String code, String msg) {
                AppMsgUtil.showInfo(UserNewAccountActivity.this, msg);
            }
        });
    }

    //获取验证码
    private void getCheckCode(){
        String phoneStr = mPhoneET.getText().toString().trim();
        if (StringUtils.isEmpty(phoneStr)) {
            AppMsgUtil.showAlert(this, "请输入手机号");
        } else if (!AndroidUtil.isPhone(phoneStr)) {
            AppMsgUtil.showAlert(this, "请输入正确的手机号");
        } else {
            // The lockout starts before the request is sent and runs its full 60 seconds whether
            // or not the send succeeds.
            timer.start();
            mGetCodeTV.setTextColor(ContextCompat.getColor(this, R.color.color_b3b3b3));
            mGetCodeTV.setEnabled(false);
            // Along with the phone number, the request carries an MD5 digest of a fixed prefix
            // concatenated with that number.
            HttpAction.instance().getCheckCode(this, "2", phoneStr, EncryptUtils
                    .getMD5("CODE_SALT_PLACEHOLDER" + phoneStr), new HttpCallback<NullEntity>() {
                @Override
                public void onSuccess(NullEntity data) {
                    AppMsgUtil.showInfo(UserNewAccountActivity.this, "验证码发送成功");
                }

                @Override
                public void onError(String code, String msg) {
                    AppMsgUtil.showInfo(UserNewAccountActivity.this, msg);
                }
            });
        }
    }

    /**
     * Created with the activity and reused for every request, with a 60-second span and 1-second
     * ticks. The remaining milliseconds are divided by 1000 with truncation, so 59999 shows as
     * "59秒后可重发".
     */
    private CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Skips label updates once the activity is closing.
            if (!isFinishing()){
                mGetCodeTV.setText((millisUntilFinished / 1000) + "秒后可重发");
            }
        }

        @Override
        public void onFinish() {
            // Re-enables the button and restores its label and colour, undoing what getCheckCode
            // set.
            mGetCodeTV.setText("获取验证码");
            mGetCodeTV.setTextColor(ContextCompat.getColor(UserNewAccountActivity.this, R.color.color_ff946e));
            mGetCodeTV.setEnabled(true);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops further ticks or onFinish calls from touching views after the
        // activity is destroyed.
        timer.cancel();
    }
}
