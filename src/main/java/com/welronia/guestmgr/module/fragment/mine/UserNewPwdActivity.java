/*
 * Handles the forgot-password flow on one screen. The user enters a phone number, requests an SMS
 * verification code, then enters the code and a new password twice and submits. Requesting a code
 * starts a 60-second countdown that disables the request button and rewrites its label each second
 * until it is re-enabled. The two eye buttons independently flip their password fields between
 * masked and visible text. Input problems are shown as alerts and stop the action, while server
 * errors show the returned message.
 */
package com.welronia.guestmgr.module.fragment.mine;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseActivity;
import com.welronia.guestmgr.entity.NullEntity;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.utils.AndroidUtil;
import com.welronia.guestmgr.utils.EncryptUtils;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

public class UserNewPwdActivity extends BaseActivity {

    private EditText mPhoneET,mCheckCodeET,mPass1ET,mPass2ET;
    private TextView mGetCodeTV;
    private ImageButton mPass1Btn,mPass2Btn;
    /**
     * Each flag is true when the next tap of its toggle will reveal the field. Both start true, so
     * the first tap switches to plain text.
     */
    private boolean pass1Show = true,pass2Show = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_new_pwd);
        StatusBarUtil.applyBaseColor(this);
        initView();
    }

    private void initView() {
        setOnRippleClickListener($(R.id.act_new_pwd_back_img));
        setOnRippleClickListener($(R.id.act_new_pwd_get_check_code_tv));
        setOnRippleClickListener($(R.id.act_new_pwd_submit_btn));

        // The same view is looked up again to keep a typed reference, which getCheckCode and the
        // countdown use to change its text, color and enabled state.
        mGetCodeTV = (TextView) $(R.id.act_new_pwd_get_check_code_tv);
        setOnRippleClickListener(mGetCodeTV);
        mPass1Btn = (ImageButton) $(R.id.act_new_pwd1_toggle_btn);
        mPass2Btn = (ImageButton) $(R.id.act_new_pwd2_toggle_btn);
        // The toggles get a plain click listener rather than the ripple one, but both kinds route
        // into onClick below.
        mPass1Btn.setOnClickListener(this);
        mPass2Btn.setOnClickListener(this);
        mPhoneET = (EditText) $(R.id.act_new_pwd_phone_et);
        mCheckCodeET = (EditText) $(R.id.act_new_pwd_check_code_et);
        mPass1ET = (EditText) $(R.id.act_new_pwd1_et);
        mPass2ET = (EditText) $(R.id.act_new_pwd2_et);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_new_pwd_back_img:
                finish();
                break;
            case R.id.act_new_pwd_get_check_code_tv:
                getCheckCode();
                break;
            case R.id.act_new_pwd_submit_btn:
                canSubmit();
                break;
            case R.id.act_new_pwd1_toggle_btn:
                changePass1State();
                break;
            case R.id.act_new_pwd2_toggle_btn:
                changePass2State();
                break;

        }
    }

    private void getCheckCode() {
        String phoneStr = mPhoneET.getText().toString().trim();
        if (StringUtils.isEmpty(phoneStr)) {
            AppMsgUtil.showAlert(this, "请输入手机号");
        } else if (!AndroidUtil.isPhone(phoneStr)) {
            AppMsgUtil.showAlert(this, "请输入正确的手机号");
        } else {
            // The countdown starts and the button is disabled before the request goes out, and
            // neither callback undoes this. After a failed send, the user still waits out the full
            // 60 seconds before asking again.
            timer.start();
            mGetCodeTV.setTextColor(ContextCompat.getColor(this, R.color.color_b3b3b3));
            mGetCodeTV.setEnabled(false);
            // The request carries an MD5 digest of a fixed prefix joined to the phone number, so
            // the digest differs for every number.
            HttpAction.instance().getCheckCode(this,"1", phoneStr, EncryptUtils.getMD5("SIGN_SALT_PLACEHOLDER" + phoneStr), new HttpCallback<NullEntity>() {
                @Override
                public void onSuccess(NullEntity obj) {
                    AppMsgUtil.showInfo(UserNewPwdActivity.this, "验证码发送成功");
                }

                @Override
                public void onError(String errorNo, String errorMsg) {
                    AppMsgUtil.showInfo(UserNewPwdActivity.this, errorMsg);
                }
            });
        }
    }

    /**
     * Empty checks run before the phone-format check, so a blank form reports the first missing
     * field rather than a bad number. Only the first failing rule is shown per tap.
     */
    private void canSubmit() {
        String phoneStr = mPhoneET.getText().toString().trim();
        String checkCodeStr = mCheckCodeET.getText().toString().trim();
        String pass1Str = mPass1ET.getText().toString().trim();
        String pass2Str = mPass2ET.getText().toString().trim();

        if(StringUtils.isEmpty(phoneStr)){
            AppMsgUtil.showAlert(this, "请输入手机号");
        }
        else if(StringUtils.isEmpty(checkCodeStr)){
            AppMsgUtil.showAlert(this, "请输入验证码");
        }
        else if (StringUtils.isEmpty(pass1Str)) {
            AppMsgUtil.showAlert(this, "请输入密码");
        }
        else if(StringUtils.isEmpty(pass2Str)){
            AppMsgUtil.showAlert(this, "请再次输入密码");
        }
        else if (!AndroidUtil.isPhone(phoneStr)) {
            AppMsgUtil.showAlert(this, "请输入正确的手机号");
        }
        else if (!pass1Str.equals(pass2Str)){
            AppMsgUtil.showAlert(this, "两次输入的密码不一致");
        }
        else {
            //去找回密码
            HttpAction.instance().doFindPassword(this, phoneStr, checkCodeStr, pass1Str,0, new HttpCallback<NullEntity>() {
                @Override
                public void onSuccess(NullEntity obj) {
                    // The screen closes only on success. On error it stays open with the entered
                    // values, so the user can correct them and resubmit.
                    AppMsgUtil.showInfo(UserNewPwdActivity.this,"修改成功");
                    //延迟1秒后关闭页面
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                }

                @Override
                public void onError(String errorNo, String errorMsg) {
                    AppMsgUtil.showInfo(UserNewPwdActivity.this,errorMsg);
                }
            });
        }
    }

    private void changePass1State(){
        // With pass1Show true, the field switches to HideReturnsTransformationMethod (plain text)
        // and shows the btn_forgot_show icon. The flag then flips to false, so the next tap
        // restores PasswordTransformationMethod and btn_forgot_hide.
        mPass1ET.setTransformationMethod(pass1Show ? HideReturnsTransformationMethod.getInstance():PasswordTransformationMethod.getInstance());
        // Puts the cursor back at the end of the text after the transformation change, so typing
        // continues where it left off.
        mPass1ET.setSelection(mPass1ET.getText().length());
        mPass1Btn.setImageResource(pass1Show ? R.drawable.btn_forgot_show:R.drawable.btn_forgot_hide);
        pass1Show = !pass1Show;
    }

    private void changePass2State(){
        // Same toggle as changePass1State, driven by its own flag so the two fields can be in
        // different states.
        mPass2ET.setTransformationMethod(pass2Show ? HideReturnsTransformationMethod.getInstance():PasswordTransformationMethod.getInstance());
        mPass2ET.setSelection(mPass2ET.getText().length());
        mPass2Btn.setImageResource(pass2Show ? R.drawable.btn_forgot_show:R.drawable.btn_forgot_hide);
        pass2Show = !pass2Show;
    }

    /**
     * Counts 60000 ms in 1000 ms steps. The timer is created with the activity, so every code
     * request shares this one instance.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (!isFinishing()) {
                // Integer division drops the fraction, e.g. 42500 ms left shows 42秒后可重发.
                mGetCodeTV.setText(millisUntilFinished / 1000 + "秒后可重发");
            }
        }

        @Override
        public void onFinish() {
            // Restores the label, the accent color and the enabled state that getCheckCode
            // changed.
            mGetCodeTV.setText("获取验证码");
            mGetCodeTV.setTextColor(ContextCompat.getColor(UserNewPwdActivity.this, R.color.color_ff946e));
            mGetCodeTV.setEnabled(true);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that no further ticks or onFinish run once the activity is
        // destroyed.
        timer.cancel();
    }
}
