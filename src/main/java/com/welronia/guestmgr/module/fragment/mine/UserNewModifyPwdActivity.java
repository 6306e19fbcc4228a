/*
 * Collects a new password twice for a phone number and verification code handed over through the
 * launching Intent, and submits them as a password change. startAction is the entry point. It
 * stores the phone and code as the PHONE and CODE extras that submitPwd later reads back, so
 * launching this screen any other way makes every submission stop at the first check. On success
 * the new password is saved in preferences and the screen closes a second later. On failure the
 * server message is shown and the user can try again.
 */
package com.welronia.guestmgr.module.fragment.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.entity.NullEntity;
import com.welronia.guestmgr.config.PreferUtils;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

public class UserNewModifyPwdActivity extends BaseTitleBarActivity {

    EditText pwd1ET,pwd2ET;
    /**
     * Both strings travel only as Intent extras, and they are checked for nothing beyond being
     * non-blank, and only when the user submits.
     */
    public static void startAction(Activity activity, String phoneStr,String checkCodeStr){
        Intent intent = new Intent(activity,UserNewModifyPwdActivity.class);
        intent.putExtra("PHONE",phoneStr);
        intent.putExtra("CODE",checkCodeStr);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_new_modify_pwd);
        StatusBarUtil.applyBaseColor(this);
        setTitleBar("返回","账户安全","",getResources().getDrawable(R.drawable.common_btn_back_nor),null);
        initView();
    }

    private void initView() {
        pwd1ET = (EditText) $(R.id.act_new_account_pwd1_et);
        pwd2ET = (EditText) $(R.id.act_new_account_pwd2_et);
        setOnRippleClickListener($(R.id.act_new_account_submit));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_titlebar_base_2_left:
                finish();
                break;

            case R.id.act_new_account_submit:
                submitPwd();
                break;
        }
    }

    private void submitPwd() {
        // Both fields are trimmed before comparison, so "abc " and "abc" count as matching, and
        // the trimmed value is what gets sent and stored.
        String pwd1 = pwd1ET.getText().toString().trim();
        String pwd2 = pwd2ET.getText().toString().trim();
        String phone = getIntent().getStringExtra("PHONE");
        String code = getIntent().getStringExtra("CODE");
        // Checks run in a fixed order and stop at the first failure, so one tap shows at most one
        // alert. The extras are checked first because the user cannot correct them on this screen.
        if(StringUtils.isBlank(phone)||StringUtils.isBlank(code)){
            AppMsgUtil.showAlert(this,"手机号或验证码错误");
        }else if(StringUtils.isBlank(pwd1)){
            AppMsgUtil.showAlert(this,"请输入密码");
        }else if(StringUtils.isBlank(pwd2)){
            AppMsgUtil.showAlert(this,"请再次输入密码");
        }else if(!pwd1.equals(pwd2)){
            AppMsgUtil.showAlert(this,"两次输入密码不一致");
        }else{
            // The progress dialog is dismissed in both callbacks, so every outcome of the request
            // closes it.
            showDialog();
            // The literal 1 is passed here, while the forgot-password screen passes 0 to the same
            // call.
            HttpAction.instance().doFindPassword(this, phone, code, pwd1, 1, new HttpCallback<NullEntity>() {
                @Override
                public void onSuccess(NullEntity obj) {
                    dismissDialog();
                    AppMsgUtil.showInfo(UserNewModifyPwdActivity.this,"修改成功");
                    // Overwrites whatever the field_user_pub_pwd preference held with the new
                    // trimmed password.
                    PreferUtils.putString(UserNewModifyPwdActivity.this, "field_user_pub_pwd", pwd1);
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
                    dismissDialog();
                    AppMsgUtil.showInfo(UserNewModifyPwdActivity.this,errorMsg);
                }
            });
        }
    }
}
