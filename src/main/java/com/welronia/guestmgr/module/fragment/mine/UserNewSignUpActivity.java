/*
 * Runs the sign-up screen: the user enters a phone number, requests a verification code, picks a
 * city from a popup loaded from the server, sets a password and submits. The code button starts a
 * 60-second countdown that keeps it disabled, and cityId is filled in only through the popup's
 * callbacks. A successful registration posts a delayed message to mHandler, which returns the
 * phone and password to the caller as the activity result and finishes. onDestroy stops both the
 * countdown and any pending message.
 */
package com.welronia.guestmgr.module.fragment.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.entity.NullEntity;
import com.welronia.guestmgr.entity.RegistCityBean;
import com.welronia.guestmgr.helper.PopWindowHelper;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.utils.AndroidUtil;
import com.welronia.guestmgr.utils.EncryptUtils;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

import java.util.List;

/**
 * ================================================
 * 注册
 * ================================================
 */

public class UserNewSignUpActivity extends BaseTitleBarActivity{
    private TextView mGetCodeTV, mNewSignTV, mAreaTV;
    private EditText mPhoneET, mCheckCodeET, mPassET;
    private ImageButton mPassBtn;

    /**
     * Server id of the chosen city; it stays null until the popup reports a selection through
     * handleCode, and doSubmit sends it as it is.
     */
    private String cityId;
    /**
     * Last city list from the server, replaced each time the city popup is opened.
     */
    private List<RegistCityBean> cityList;

    private boolean passShow = true; //为true时点击切换为明文显示密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_new_sign_up);

        StatusBarUtil.applyBaseColor(this);
        setTitleBar("返回登录", "", "", getResources().getDrawable(R.drawable.common_btn_back_nor), null);
        initView();
    }

    private void initView() {
        mGetCodeTV = (TextView) $(R.id.act_new_sign_get_check_code_tv);
        setOnRippleClickListener(mGetCodeTV);
        setOnRippleClickListener($(R.id.act_new_sign_submit_btn));
        mNewSignTV = (TextView) $(R.id.act_new_sign_tv);
        mPhoneET = (EditText) $(R.id.act_new_sign_phone_et);
        mCheckCodeET = (EditText) $(R.id.act_new_sign_check_code_et);
        mPassET = (EditText) $(R.id.act_new_sign_pwd_et);
        mAreaTV = (TextView) $(R.id.act_new_sign_city_tv);
        mPassBtn = (ImageButton) $(R.id.act_new_sign_toggle_btn);
        setOnRippleClickListener(mAreaTV);
        mPassBtn.setOnClickListener(this);

        // Rebuilds the agreement text as a span: from offset 7 to the end it is recolored and made
        // clickable to open UserNewProtocolActivity, so the layout text must be at least 7
        // characters long or setSpan throws.
        SpannableString span = new SpannableString(mNewSignTV.getText().toString());
        ForegroundColorSpan spanColor = new ForegroundColorSpan(getResources().getColor(R.color.color_base));
        span.setSpan(spanColor, 7, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(UserNewSignUpActivity.this, UserNewProtocolActivity.class));
            }
        }, 7, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets the TextView pass taps to the ClickableSpan; without it
        // the span would only change the color.
        mNewSignTV.setMovementMethod(LinkMovementMethod.getInstance());
        mNewSignTV.setText(span);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_new_sign_city_tv:
                initCityMap();
                break;

            case R.id.act_new_sign_get_check_code_tv:
                getCheckCode();
                break;

            case R.id.act_new_sign_submit_btn:
                canSubmit();
                break;

            case R.id.act_new_sign_toggle_btn:
                changePassState();
                break;

            case R.id.layout_titlebar_base_2_left:
                finish();
                break;
        }
    }

    /**
     * 选择城市
     */
    private void initCityMap() {
        // Fetches the city list on every tap and shows the popup only when the request succeeds;
        // on error only the message is shown.
        HttpAction.instance().getRegistCity(this, new HttpCallback<List<RegistCityBean>>() {
            @Override
            public void onSuccess(final List<RegistCityBean> data) {
                cityList = data;
                PopWindowHelper.showCityPop(UserNewSignUpActivity.this, getWindow().getDecorView(), cityList, new PopWindowHelper.SelectCityListener() {
                    @Override
                    public void handleCity(String city) {
                        mAreaTV.setText(city);
                    }

                    @Override
                    public void handleCode(int focusID, int id) {
                        // The list has two levels: focusID indexes the outer entry and id the city
                        // inside its cityList, e.g. (1, 0) takes the first city of the second
                        // entry. The callback's data is the same list stored in cityList.
                        cityId = data.get(focusID).cityList.get(id).cityId;
                    }
                });
            }

            @Override
            public void onError(String code, String msg) {
                AppMsgUtil.showInfo(UserNewSignUpActivity.this, msg);
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getCheckCode() {
        String phoneStr = mPhoneET.getText().toString().trim();

        // Empty input is checked before format so each case gets its own alert; nothing is sent
        // unless both checks pass.
        if (StringUtils.isEmpty(phoneStr)) {
            AppMsgUtil.showAlert(this, "请输入手机号");
        } else if (!AndroidUtil.isPhone(phoneStr)) {
            AppMsgUtil.showAlert(this, "请输入正确的手机号");
        } else {
            // The countdown and the disabled state start before the request and are not undone on
            // failure, so a retry has to wait for onFinish.
            timer.start();
            mGetCodeTV.setTextColor(ContextCompat.getColor(this, R.color.color_b3b3b3));
            mGetCodeTV.setEnabled(false);
            // Sends type "1", the phone number, and an MD5 signature computed over a fixed prefix
            // joined to the phone number.
            HttpAction.instance().getCheckCode(this, "1", phoneStr, EncryptUtils.getMD5("YOUR_SIGN_SALT" + phoneStr), new HttpCallback<NullEntity>() {
                @Override
                public void onSuccess(NullEntity data) {
                    AppMsgUtil.showInfo(UserNewSignUpActivity.this, "验证码发送成功");
                }

                @Override
                public void onError(String code, String msg) {
                    AppMsgUtil.showInfo(UserNewSignUpActivity.this, msg);
                }
            });
        }
    }

    /**
     * A 60 s countdown that ticks every second; each tick shows the whole seconds left, e.g. 42000
     * ms gives "42秒后可重发". As a single field it is reused by every code request and is cancelled in
     * onDestroy.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Skips the label update once the activity is finishing.
            if (!isFinishing())
                mGetCodeTV.setText(millisUntilFinished / 1000 + "秒后可重发");
        }

        @Override
        public void onFinish() {
            // Restores the label and color and re-enables the button; this is the only place that
            // undoes what getCheckCode set.
            mGetCodeTV.setText("获取验证码");
            mGetCodeTV.setTextColor(ContextCompat.getColor(UserNewSignUpActivity.this, R.color.color_ff946e));
            mGetCodeTV.setEnabled(true);
        }
    };

    /**
     * Validates in a fixed order and stops at the first failure: empty phone, empty code, empty
     * password, then phone format, then a non-blank city label. doSubmit is called only when all
     * of these pass.
     */
    private void canSubmit() {
        String phoneStr = mPhoneET.getText().toString().trim();
        String checkCodeStr = mCheckCodeET.getText().toString().trim();
        String passStr = mPassET.getText().toString().trim();

        if (StringUtils.isEmpty(phoneStr)) {
            AppMsgUtil.showAlert(this, "请输入手机号");
        } else if (StringUtils.isEmpty(checkCodeStr)) {
            AppMsgUtil.showAlert(this, "请输入验证码");
        } else if (StringUtils.isEmpty(passStr)) {
            AppMsgUtil.showAlert(this, "请输入密码");
        } else if (!AndroidUtil.isPhone(phoneStr)) {
            AppMsgUtil.showAlert(this, "请输入正确的手机号");
        } else {
            // Checks the displayed city text, not cityId.
            if (StringUtils.isBlank(mAreaTV.getText().toString())) {
                AppMsgUtil.showAlert(this, "请选择城市");
            } else {
                doSubmit();
            }
        }
    }

    private void doSubmit() {
        // Re-reads the fields instead of taking them from canSubmit; the values are trimmed, so a
        // password with spaces at either end is sent without them.
        final String phoneStr = mPhoneET.getText().toString().trim();
        final String checkCodeStr = mCheckCodeET.getText().toString().trim();
        final String passStr = mPassET.getText().toString().trim();
        HttpAction.instance().doRegistNew(this, checkCodeStr, cityId, passStr, phoneStr, new HttpCallback<NullEntity>() {
            @Override
            public void onSuccess(NullEntity data) {
                // Passes the phone and password through a Message to mHandler with a one-second
                // delay before the screen closes; if the activity is destroyed first, onDestroy
                // removes the message and no result is set.
                Message msg = Message.obtain();
                msg.what = 1111;
                Bundle bundle = new Bundle();
                bundle.putString("PHONE", phoneStr);
                bundle.putString("PASSWORD", passStr);
                msg.setData(bundle);
                mHandler.sendMessageDelayed(msg, 1000);
            }

            @Override
            public void onError(String code, String msg) {
                AppMsgUtil.showAlert(UserNewSignUpActivity.this, msg);
            }
        });
    }

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only code 1111 is handled, and the extras use the same Bundle keys that doSubmit
            // builds. Returning false lets the Handler's own handleMessage run as well.
            if (msg.what == 1111) {
                Intent intent = new Intent();
                intent.putExtra("PHONE", msg.getData().getString("PHONE"));
                intent.putExtra("PASSWORD", msg.getData().getString("PASSWORD"));
                setResult(RESULT_OK, intent);
                finish();
            }
            return false;
        }
    });

    private void changePassState() {
        // When passShow is true this switches to plain text and shows the btn_forgot_show icon;
        // when false it masks the text again. The cursor is then put back at the end of the text.
        mPassET.setTransformationMethod(passShow ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        mPassET.setSelection(mPassET.getText().length());
        mPassBtn.setImageResource(passShow ? R.drawable.btn_forgot_show : R.drawable.btn_forgot_hide);
        passShow = !passShow;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops onTick and onFinish from touching views after destroy, and
        // removing all messages drops any pending result message.
        timer.cancel();
        mHandler.removeCallbacksAndMessages(null);
    }
}
