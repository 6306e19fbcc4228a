/*
 * Lets a user set a new password after verifying by SMS, using a company code, a phone number, the
 * SMS code and the new password. The "get code" button checks company code and phone, then asks
 * the server to send a code and locks itself for 60 seconds through the shared countdown timer.
 * The submit button checks all four fields and sends them to the reset request. While the request
 * runs, a progress dialog is shown, and after success the screen closes one second later. The
 * timer is cancelled in onDestroy.
 */
package com.welronia.guestmgr.module.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.config.PreferUtils;
import com.welronia.guestmgr.entity.NullEntity;
import com.welronia.guestmgr.entity.UserCheckCodeBean;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.utils.AndroidUtil;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

/**
 * 找回密码（旧版：公司编码 + 手机号 + 短信验证码 + 新密码）
 */
public class UserPwdActivity extends BaseTitleBarActivity {

    /** 2 = 忘记密码 */
    private static final int TYPE_FORGET = 2;

    /**
     * The four input fields are read and trimmed again on each validation and request, so every
     * check and request sees the current text.
     */
    private EditText etCompanyCode;
    private EditText etPhone;
    private EditText etCode;
    private EditText etPassword;
    private ImageView ivState;
    private Button btnSend;
    /**
     * Tracks whether the new password is currently shown in plain text; it starts hidden and is
     * flipped by each tap on the eye icon.
     */
    private boolean canSee = false;

    public static void startAction(Activity context, int type) {
        Intent intent = new Intent(context, UserPwdActivity.class);
        intent.putExtra("TYPE", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_pwd);
        StatusBarUtil.applyBaseColor(this);

        // A caller that passes no TYPE extra gets the forgot-password title; any other value shows
        // the reset-password title instead.
        int type = getIntent().getIntExtra("TYPE", TYPE_FORGET);
        setTitleBar(getString(R.string.string_action_left_back),
                type == TYPE_FORGET ? "忘记密码" : "重置密码", null,
                getDrawable1(R.drawable.common_btn_back_nor), null);

        etCompanyCode = (EditText) $(R.id.user_pwd_company_code);
        etPhone = (EditText) $(R.id.user_pwd_phone);
        etCode = (EditText) $(R.id.user_pwd_code);
        etPassword = (EditText) $(R.id.user_pwd_password);
        ivState = (ImageView) $(R.id.user_pwd_hint);
        btnSend = (Button) $(R.id.user_pwd_get_code);
        setOnRippleClickListener(ivState);
        setOnRippleClickListener(btnSend);
        setOnRippleClickListener($(R.id.user_pwd_action));

        // 上次登录用的公司编码
        etCompanyCode.setText(PreferUtils.getString(this, "field_company_code"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_titlebar_base_2_left:
                finish();
                break;
            case R.id.user_pwd_hint:
                // Flipping the flag drives three things together: the field's transformation
                // method, the cursor position and the icon, so they always agree.
                canSee = !canSee;
                etPassword.setTransformationMethod(canSee ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
                // Keeps the cursor at the end of the text after the transformation method is
                // swapped.
                etPassword.setSelection(etPassword.getText().length());
                ivState.setImageResource(canSee ? R.drawable.btn_forgot_show : R.drawable.btn_forgot_hide);
                break;
            case R.id.user_pwd_get_code:
                if (canSendCode()) {
                    doSendCode();
                }
                break;
            case R.id.user_pwd_action:
                // The company code and phone are checked before the code and password, so the
                // first missing or invalid field is the one reported.
                if (canSendCode() && canReset()) {
                    doReset();
                }
                break;
        }
    }

    private boolean canSendCode() {
        String companyCode = etCompanyCode.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        if (StringUtils.isEmpty(companyCode)) {
            AppMsgUtil.showAlert(this, "请输入所属公司的编码");
        } else if (StringUtils.isEmpty(phone)) {
            AppMsgUtil.showAlert(this, "请输入手机号");
        } else if (!AndroidUtil.isPhone(phone)) {
            AppMsgUtil.showAlert(this, "请输入正确的手机号");
        } else {
            return true;
        }
        return false;
    }

    private boolean canReset() {
        if (StringUtils.isEmpty(etCode.getText().toString().trim())) {
            AppMsgUtil.showAlert(this, "请输入验证码");
        } else if (etPassword.getText().toString().trim().length() < 6) {
            AppMsgUtil.showAlert(this, "新密码至少6位");
        } else {
            return true;
        }
        return false;
    }

    private void doSendCode() {
        // The button is disabled before the request so repeated taps cannot send several codes. A
        // failure enables it again, and a success leaves it to the timer.
        btnSend.setEnabled(false);
        HttpAction.instance().doGetUserCheckCode(this, etPhone.getText().toString().trim(),
                etCompanyCode.getText().toString().trim(), new HttpCallback<UserCheckCodeBean>() {
                    @Override
                    public void onSuccess(UserCheckCodeBean data) {
                        // A null body counts as success, because only a non-null body whose result
                        // is false is treated as a rejection.
                        if (data != null && !data.result) {
                            btnSend.setEnabled(true);
                            AppMsgUtil.showAlert(UserPwdActivity.this, data.msg);
                        } else {
                            timer.start();
                            AppMsgUtil.showInfo(UserPwdActivity.this, "验证码发送成功");
                        }
                    }

                    @Override
                    public void onError(String code, String msg) {
                        btnSend.setEnabled(true);
                        AppMsgUtil.showAlert(UserPwdActivity.this, msg);
                    }
                });
    }

    private void doReset() {
        showDialog();
        HttpAction.instance().doResetUserPwd(this, etCompanyCode.getText().toString().trim(),
                etPhone.getText().toString().trim(), etCode.getText().toString().trim(),
                etPassword.getText().toString().trim(), new HttpCallback<NullEntity>() {
                    @Override
                    public void onSuccess(NullEntity data) {
                        dismissDialog();
                        // As when sending a code, a null body falls through to the success path.
                        if (data != null && !data.result) {
                            AppMsgUtil.showAlert(UserPwdActivity.this, data.msg);
                            return;
                        }
                        AppMsgUtil.showInfo(UserPwdActivity.this, "修改成功");
                        // 延迟1秒后关闭页面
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
                        AppMsgUtil.showAlert(UserPwdActivity.this, msg);
                    }
                });
    }

    /**
     * Counts down 60 seconds, ticking once per second. Integer division shows whole seconds, so
     * 59400 ms remaining shows as 59.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            btnSend.setText(millisUntilFinished / 1000 + "秒后可重发");
        }

        @Override
        public void onFinish() {
            btnSend.setText("获取验证码");
            // Once the countdown ends, the button is usable again and shows its original label.
            btnSend.setEnabled(true);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer prevents further ticks or finish callbacks from touching the button
        // after the screen is gone.
        timer.cancel();
    }
}
