/*
 * Registers a new account from a company code, name, phone, SMS verification code and password,
 * then hands the credentials back to the launching screen. The user first requests a code, which
 * records the company code and phone it was sent for. canNext refuses sign-up until a code has
 * been requested and both fields still match those recorded values. A successful signUp reply
 * posts a delayed message to mHandler, which sets RESULT_OK with the phone, password and company
 * code and then finishes; onDestroy clears any pending message. Each button is disabled while its
 * request is in flight and re-enabled by the callbacks.
 */
package com.welronia.guestmgr.module.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.entity.NullEntity;
import com.welronia.guestmgr.entity.SignUpBean;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

public class UserSignUpActivity extends BaseTitleBarActivity {
    public static final String TAG = UserSignUpActivity.class.getName();

    private EditText etCompanyCode;
    private EditText etName;
    private EditText etPhone;
    private EditText etCode;
    private EditText etPassword;
    private Button btnSend;
    private Button btnSignUp;

    /**
     * Company code and phone captured when a code is requested. Both are null until then, and
     * canNext compares them with the fields to detect edits made after sending.
     */
    private String mCompanyCode;
    private String mPhone;
    private ImageView ivState;
    /**
     * Whether the password is currently shown in clear text. switchState flips it and updates the
     * field and icon to match.
     */
    private boolean canSee = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_signup);

        StatusBarUtil.applyBaseColor(this);

        setTitleBar(R.string.action_login, R.string.action_sign_up, -1, -1, -1);

        etCompanyCode = (EditText) findViewById(R.id.sign_up_company_code);
        etName = (EditText) findViewById(R.id.sign_up_name);
        etPhone = (EditText) findViewById(R.id.sign_up_phone);
        etCode = (EditText) findViewById(R.id.sign_up_code);
        etPassword = (EditText) findViewById(R.id.sign_up_password);
        ivState = (ImageView) findViewById(R.id.sign_up_hint);
        // The eye icon is clickable and is routed to onClick like the buttons.
        setOnRippleClickListener(ivState);

        btnSend = (Button) $(R.id.sign_up_get_code);
        btnSignUp = (Button) $(R.id.sign_up_action);

        setOnRippleClickListener(btnSend);
        setOnRippleClickListener(btnSignUp);
    }

    /**
     * Acts only on message 1111 from doNext. The company code travels under the "CODE" key, not
     * the verification code.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1111) {
                Intent intent = new Intent();
                intent.putExtra("PHONE", msg.getData().getString("PHONE"));
                intent.putExtra("PASSWORD", msg.getData().getString("PASSWORD"));
                intent.putExtra("CODE", msg.getData().getString("CODE"));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending 1111 message, so a screen closed during the one-second delay does not
        // set a result and call finish again.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Launched for a result, so the caller receives the PHONE, PASSWORD and CODE extras after a
     * successful sign-up.
     */
    public static void startAction(Activity activity, int reqCode) {
        Intent intent = new Intent(activity, UserSignUpActivity.class);
        activity.startActivityForResult(intent, reqCode);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_titlebar_base_2_left:
                finish();
                break;
            case R.id.sign_up_action:
                if (canNext()) {
                    doNext();
                }
                break;
            case R.id.sign_up_get_code:
                if (canSendCode()) {
                    getCurrentDomainAndSendCheckCode();
                }
                break;
            case R.id.sign_up_hint:
                switchState();
                break;
            default:
                break;
        }
    }

    private boolean canNext() {
        boolean result = false;
        // The checks run in order and stop at the first failure, showing a single alert. For
        // example, a 3-character company code fails before the name or phone are looked at.
        if (StringUtils.isBlank(etCompanyCode.getText().toString())) {
            AppMsgUtil.showAlert(this, "请输入公司编码");
        } else if (etCompanyCode.getText().toString().length()<4){
            AppMsgUtil.showAlert(this, "公司编码位数错误");
        }else if (StringUtils.isBlank(etName.getText().toString())) {
            AppMsgUtil.showAlert(this, "请输入姓名");
        } else if (StringUtils.isBlank(etPhone.getText().toString())) {
            AppMsgUtil.showAlert(this, "请输入手机号");
        } else if (etPhone.getText().toString().length()<11) {
            AppMsgUtil.showAlert(this, "手机号格式错误");
        } else if (mCompanyCode == null ||
                mPhone == null) {
            // Reached when no code has been requested yet on this screen.
            AppMsgUtil.showAlert(this, "您还没有获取验证码，请先获取验证码");
        } else if (!TextUtils.equals(etCompanyCode.getText().toString(), mCompanyCode)) {
            // Editing the company code or the phone after requesting a code forces a new request,
            // because the sent code belongs to the recorded pair.
            AppMsgUtil.showAlert(this, "您修改了公司编码，请重新获取验证码");
        } else if (!TextUtils.equals(etPhone.getText().toString(), mPhone)) {
            AppMsgUtil.showAlert(this, "您修改了手机号，请重新获取验证码");
        } else if (StringUtils.isBlank(etCode.getText().toString())) {
            AppMsgUtil.showAlert(this, "请输入验证码");
        } else if (StringUtils.isBlank(etPassword.getText().toString())) {
            AppMsgUtil.showAlert(this, "请输入密码");
        } else {
            result = true;
        }

        return result;
    }

    private void switchState() {
        canSee = !canSee;
        etPassword.setTransformationMethod(canSee ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        // 切换后将EditText光标置于末尾
        etPassword.setSelection(etPassword.getText().length());
        ivState.setImageResource(canSee ? R.drawable.btn_forgot_show : R.drawable.btn_forgot_hide);
    }

    /**
     * A lighter check used before requesting a code. It looks only at the company code and phone,
     * with the same length minimums as canNext.
     */
    private boolean canSendCode() {
        boolean result = false;
        if (StringUtils.isBlank(etCompanyCode.getText().toString())) {
            AppMsgUtil.showAlert(this, "请输入公司编码");
        } else if (etCompanyCode.getText().toString().length()<4){
            AppMsgUtil.showAlert(this, "公司编码位数错误");
        } else if (StringUtils.isBlank(etPhone.getText().toString())) {
            AppMsgUtil.showAlert(this, "请输入手机号");
        } else if (etPhone.getText().toString().length()<11){
            AppMsgUtil.showAlert(this, "请输入正确的手机号");
        } else {
            result = true;
        }
        return result;
    }

    private void getCurrentDomainAndSendCheckCode() {
        // The pair is recorded before the request is made, so it reflects what was submitted
        // whether or not sending succeeds.
        mCompanyCode = etCompanyCode.getText().toString().trim();
        mPhone = etPhone.getText().toString().trim();
        showDialog();
        doSendCode();
    }

    private void doSendCode() {
        // The send button stays disabled until either callback re-enables it, which blocks
        // duplicate code requests.
        btnSend.setEnabled(false);
        AppMsgUtil.showAlert(this, "发送中……");

        HttpAction.instance().sendSignUpCode(this, etCompanyCode.getText().toString(), etPhone.getText().toString(), new HttpCallback<NullEntity>() {
            @Override
            public void onSuccess(NullEntity data) {
                dismissDialog();
                btnSend.setEnabled(true);
                // The server message is shown both as an info message and as an alert.
                AppMsgUtil.showInfo(UserSignUpActivity.this, data.msg);
                AppMsgUtil.showAlert(UserSignUpActivity.this, data.msg);
            }

            @Override
            public void onError(String code, String msg) {
                dismissDialog();
                btnSend.setEnabled(true);
                AppMsgUtil.showAlert(UserSignUpActivity.this, msg);
            }
        });
    }

    private void doNext() {
        showDialog();
        // The sign-up button is not re-enabled after a successful reply, so no second request can
        // start during the delay before finishing.
        btnSignUp.setEnabled(false);

        HttpAction.instance().signUp(this, etCompanyCode.getText().toString(), etCode.getText().toString(), etPhone.getText().toString(),
                etName.getText().toString(), etPassword.getText().toString(), new HttpCallback<SignUpBean>() {
                    @Override
                    public void onSuccess(SignUpBean data) {
                        dismissDialog();
                        // The server message is shown for both outcomes, and the result flag then
                        // decides between finishing and letting the user retry.
                        AppMsgUtil.showAlert(UserSignUpActivity.this, data.msg);

                        if (data.result) {
                            // register success
                            Message msg = Message.obtain();
                            msg.what = 1111;
                            Bundle bundle = new Bundle();
                            bundle.putString("CODE", etCompanyCode.getText().toString());
                            bundle.putString("PHONE", etPhone.getText().toString());
                            bundle.putString("PASSWORD", etPassword.getText().toString());
                            msg.setData(bundle);
                            // The one-second delay leaves the success alert on screen before
                            // mHandler sets the result and finishes.
                            mHandler.sendMessageDelayed(msg, 1000);
                        } else {
                            // A refused sign-up keeps the screen open and re-enables the button
                            // for another attempt.
                            btnSignUp.setEnabled(true);
                        }
                    }

                    @Override
                    public void onError(String code, String msg) {
                        btnSignUp.setEnabled(true);
                        dismissDialog();
                        AppMsgUtil.showAlert(UserSignUpActivity.this, msg);
                    }
                });
    }
}
