/*
 * Login screen: validates a phone number and password, posts them through HttpAction, and on
 * success stores session and account data, then loads menu permissions and opens MainActivity. The
 * permission path depends on the account: companyType "company", or "city" with organization name
 * 自由经纪人, goes through initNewPermission and toMainNew; any other "city" account goes through
 * toMain's older request; any other type stops after login with no navigation.
 * userInvalidToReLogin restarts the task on this screen with an INVALID flag, which makes
 * handleUserAccount offer a new login with the stored mobile and password. Sign-up results come
 * back through onActivityResult and prefill the form.
 */
package com.welronia.guestmgr.module.fragment.mine;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.IntentCompat;
import android.view.View;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.MainActivity;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseActivity;
import com.welronia.guestmgr.base.BaseDialogFragment;
import com.welronia.guestmgr.config.PreferUtils;
import com.welronia.guestmgr.config.UserPermissionCache;
import com.welronia.guestmgr.entity.MenuPermissionBean;
import com.welronia.guestmgr.entity.NewPermissionBean;
import com.welronia.guestmgr.entity.UserLoginResultBean;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.http.HttpEngine;
import com.welronia.guestmgr.http.HttpResult;
import com.welronia.guestmgr.module.user.RemindAccountOfflineDialog;
import com.welronia.guestmgr.utils.AndroidUtil;
import com.welronia.guestmgr.utils.JpushUtil;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;

/**
 * 注册/登录页
 */
public class UserNewLoginActivity extends BaseActivity {

    public static final String TAG = UserNewLoginActivity.class.getName();

    /**
     * Request code linking the sign-up launch in onClick to the check in onActivityResult.
     */
    public static final int REQ_SIGN_UP = 1010;

    /**
     * makeRestartActivityTask clears the current task and makes this screen its root; the INVALID
     * extra is read later by handleUserAccount.
     */
    public static void userInvalidToReLogin(final Activity ctx) {
        Intent intent = new Intent(ctx, UserNewLoginActivity.class);
        ComponentName cn = intent.getComponent();
        Intent mainIntent = Intent.makeRestartActivityTask(cn);
        mainIntent.putExtra("INVALID", true);
        ctx.startActivity(mainIntent);
    }

    private EditText mPhoneET;

    private EditText mPassET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_new_login);
        // -------------------------------------------------------------------------------
        // set current user has opened this application not first
        // -------------------------------------------------------------------------------
        PreferUtils.putBoolean(this, "field_open_not_first", true);
        StatusBarUtil.applyBaseColor(this);
        initView();
        handleUserAccount();
    }

    private void handleUserAccount() {

        // With no saved user nothing happens. Otherwise the saved mobile and password are read up
        // front, and only when launched with INVALID does the dialog's callback resubmit them.
        if (PreferUtils.getUserBean() == null) {
            LogUtil.d("手动退出！");
        } else {
            final String mAccount = PreferUtils.getUserBean().mobile;
            final String mPassword = PreferUtils.getString(this, "field_user_pub_pwd");
            // ----------------------------------------------------------------
            // 跳转过来，查看是否异地登陆
            // ----------------------------------------------------------------
            boolean invalid = getIntent().getBooleanExtra("INVALID", false);
            if (invalid) {
                RemindAccountOfflineDialog.newInstance().setmCallback(new BaseDialogFragment.OnClickEventCallback() {
                    @Override
                    public void handleEvent() {
                        doSubmit(mAccount, mPassword);
                    }
                }).show(getSupportFragmentManager(), "OFFLINE");
            }
        }
    }

    /**
     * Each clickable view is routed to onClick below.
     */
    private void initView() {
        setOnRippleClickListener($(R.id.act_new_login_back_img));
        setOnRippleClickListener($(R.id.act_new_login_sign_tv));
        setOnRippleClickListener($(R.id.act_new_login_sign2_tv));
        setOnRippleClickListener($(R.id.act_new_login_submit_btn));
        setOnRippleClickListener($(R.id.act_new_login_forget_pass_tv));
        mPhoneET = (EditText) $(R.id.act_new_login_phone_et);
        mPassET = (EditText) $(R.id.act_new_login_password_et);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_new_login_back_img:
                finish();
                break;
            case R.id.act_new_login_forget_pass_tv:
                startActivity(new Intent(this, UserNewPwdActivity.class));
                break;
            // Both sign-up links open the same sign-up screen for a result.
            case R.id.act_new_login_sign2_tv:
            case R.id.act_new_login_sign_tv:
                startActivityForResult(new Intent(this, UserNewSignUpActivity.class), REQ_SIGN_UP);
                break;
            case R.id.act_new_login_submit_btn:
                doLogin();
                break;
        }
    }

    /**
     * Input is trimmed before validation, so surrounding spaces in the phone or password never
     * reach the server.
     */
    private void doLogin() {
        String phoneStr = mPhoneET.getText().toString().trim();
        String passStr = mPassET.getText().toString().trim();
        if (canSubmit(phoneStr, passStr)) {
            doSubmit(phoneStr, passStr);
        }
    }

    /**
     * Checks run in order and stop at the first failure, so only one alert shows: empty account,
     * then phone format via AndroidUtil.isPhone, then empty password.
     */
    private boolean canSubmit(String phoneStr, String passStr) {
        boolean result = false;
        if (StringUtils.isEmpty(phoneStr)) {
            AppMsgUtil.showAlert(this, "请输入账号");
        } else if (!AndroidUtil.isPhone(phoneStr)) {
            AppMsgUtil.showAlert(this, "请输入正确的手机号码");
        } else if (StringUtils.isEmpty(passStr)) {
            AppMsgUtil.showAlert(this, "请输入密码");
        } else {
            result = true;
        }
        return result;
    }

    private void doSubmit(final String phoneStr, final String passStr) {
        // The progress dialog is closed in both callbacks below.
        showDialog();
        HttpAction.instance().doLoginNew(this, phoneStr, passStr, new HttpCallback<UserLoginResultBean>() {
            @Override
            public void onSuccess(UserLoginResultBean data) {
                dismissDialog();
                LogUtil.e("doLogin=== 请求结果: " + data.result + ", data is: " + data.toString());
                // A false result is a server-side rejection shown through data.msg; transport and
                // server errors arrive in onError instead.
                if (data.result) {
                    // The broadcast goes out before the mobile is saved, so PRE_MOBILE still
                    // carries the previously stored account.
                    AppMsgUtil.showInfo(UserNewLoginActivity.this, "登录成功");
                    // ---------------------------------------------------------------
                    // 发送登陆成功消息
                    // ---------------------------------------------------------------
                    sendSignBroadCast(phoneStr);
                    // ---------------------------------------------------------------
                    // 登录成功以后保存信息
                    // ---------------------------------------------------------------

                    PreferUtils.putString(UserNewLoginActivity.this, "field_user_pub_mobile", phoneStr);
                    PreferUtils.putString(UserNewLoginActivity.this, "field_user_pub_pwd", passStr);
                    // Reads data.agent.company, so a successful response must carry agent and
                    // company objects.
                    PreferUtils.putString(UserNewLoginActivity.this, "field_company_code", data.agent.company.appOrgCode);
                    // ---------------------------------------------------------------
                    // 保存hjlive的用户id
                    // ---------------------------------------------------------------
                    PreferUtils.putString(AppContext.getInstance(), "field_hjlive_uid", "");
                    // ---------------------------------------------------------------
                    // 保存用户 session
                    // ---------------------------------------------------------------
                    PreferUtils.setUserBean(data.agent);
                    // Session, org type and the agent bean are kept in PreferUtils for later
                    // requests; the push alias is then set to the agent's mobile.
                    PreferUtils.setSession(data.sessionId);
                    PreferUtils.setOrgType(data.orgType);
                    JpushUtil.setAliasAndTags(UserNewLoginActivity.this, data.agent.mobile, 0);
                    // 保存cookies
                    List<Cookie> cookies = ((AbstractHttpClient) HttpEngine.getClient()).getCookieStore().getCookies();
                    if (cookies != null && cookies.size() != 0) {
                        // 保存Cookie
                        Cookie mCookie = cookies.get(0);
                        PreferUtils.putCookie(UserNewLoginActivity.this, mCookie);
                    }
                    // -------------------------------------------------------------------------------
                    // 登陆成功，根据 是 公司/个人 区分新权限和旧权限的逻辑
                    // -------------------------------------------------------------------------------

                    if ("company".equals(data.agent.company.companyType)) {
                        initNewPermission();
                    } else if ("city".equals(data.agent.company.companyType)) {
                        if ("自由经纪人".equals(data.agent.organization.name)) {
                            initNewPermission();
                        } else {
                            // Any other "city" organization uses the older permission request.
                            toMain();
                        }
                    }
                } else {
                    AppMsgUtil.showAlert(UserNewLoginActivity.this, data.msg);
                }
            }

            // The alert shows the error message and the form stays filled for another try.
            @Override
            public void onError(String code, String msg) {
                dismissDialog();
                AppMsgUtil.showAlert(UserNewLoginActivity.this, msg);


            }
        });
    }

    /**
     * 新权限
     */
    private void initNewPermission() {
        // 用新接口获取新权限菜单
        HttpAction.instance().doMenuPermissionNew(this, new HttpCallback<List<NewPermissionBean>>() {
            @Override
            public void onSuccess(List<NewPermissionBean> data) {
                // Caches the new-style permission list, then continues exactly like the error
                // branch.
                UserPermissionCache.instance().setNewPermission(data);
                LogUtil.e("initNewPermission success:data:" + data.toString());
                toMainNew();
            }

            @Override
            public void onError(String code, String msg) {
                LogUtil.e("initNewPermission error:" + msg);
                // A failed permission request still goes on to the main screen.
                toMainNew();
            }
        });

    }

    /**
     * Switches AppContext.mWebDomain, parses a fixed JSON menu literal into
     * HttpResult<MenuPermissionBean>, flags the new permission version in UserPermissionCache and
     * opens the main screen; this menu does not come from the network.
     */
    void toMainNew() {

        AppContext.mWebDomain = AppContext.getWebDomain("http://app.newportal.example");
        String json = "{ code: 1, data: { menu: [{check: false,childs: [{check: false,childs: null,id: 4001,name: 出售,pid: 4000},{check: false,childs: null,id: 4003,name: 新房分销,pid: 4000}],id: 4000,name: 房源,pid: 3999},{check: false,childs: [{check: false,childs: null,id: 4005,name: 买二手房,pid: 4004},{check: false,childs: null,id: 4006,name: 买新房,pid: 4004},],id: 4004,name: 客源,pid: 3999},{check: false,childs: null,id: 4008,name: 消息,pid: 3999},{check: false,childs: [{check: false,childs: null,id: 4012,name: 我的佣金,pid: 4011},],id: 4011,name: 我的,pid: 3999} ], msg: 操作成功, result:true }, info: 请求成功}";
        Type type = new TypeToken<HttpResult<MenuPermissionBean>>() {
        }.getType();
        HttpResult<MenuPermissionBean> data = AppContext.mGson.fromJson(json, type);

        // A parse that yields no result or no data field throws instead of opening the main screen
        // with no permissions.
        if (data == null || data.data == null) {
            throw new RuntimeException("data is error");
        }
        UserPermissionCache.instance().setPermissionVersion(true).parseUserPermissionData(data.data);
        jumpMainActivity();
    }

    /**
     * Older path: switches the web domain, fetches MenuPermissionBean from the server and, on a
     * true result, parses it with the old permission version before opening the main screen. A
     * false result is only logged, leaving the user on this screen.
     */
    void toMain() {
        AppContext.mWebDomain = AppContext.getWebDomain("http://app1.oldportal.example");
        HttpAction.instance().doMenuPermission(UserNewLoginActivity.this, new HttpCallback<MenuPermissionBean>() {

            @Override
            public void onSuccess(MenuPermissionBean data) {
                dismissDialog();
                LogUtil.d("Guide----请求成功");
                if (data.result) {
                    UserPermissionCache.instance().setPermissionVersion(false).parseUserPermissionData(data);
                    jumpMainActivity();
                } else {
                    LogUtil.d("Guide----权限请求失败");
                }
            }

            @Override
            public void onError(String code, String msg) {
                dismissDialog();
                LogUtil.d("Guide----请求错误" + code);
                AppMsgUtil.showAlert(UserNewLoginActivity.this, msg);
            }
        });
    }

    // 跳转到首页
    private void jumpMainActivity() {
        // -------------------------------------------------------------------------------
        // 登陆成功后，去首页
        // -------------------------------------------------------------------------------
        Intent mainIntent = new Intent(UserNewLoginActivity.this, MainActivity.class);
        // Passes an optional extra_main_to value from the launching intent on to MainActivity
        // unchanged.
        if (getIntent() != null && getIntent().getStringExtra("extra_main_to") != null) {
            mainIntent.putExtra("extra_main_to", getIntent().getStringExtra("extra_main_to"));
        }
        startActivity(mainIntent);
        // Finishing removes the login screen from the back stack, so Back from the main screen
        // does not return here.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back does not just close this screen; AppContext.exitAllActivity is called instead.
        AppContext.getInstance().exitAllActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful sign-up that returns data prefills the phone and password fields; the
        // user still has to press login.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_SIGN_UP:
                    if (data != null) {
                        AppMsgUtil.showInfo(UserNewLoginActivity.this, "注册成功，请点击登录");
                        String mAccount = data.getStringExtra("PHONE");
                        mPhoneET.setText(mAccount);
                        String mPassword = data.getStringExtra("PASSWORD");
                        mPassET.setText(mPassword);
                    }
                    break;
            }
        }
    }

    /**
     * 发送登陆成功广播
     */
    void sendSignBroadCast(String mobile) {
        // Action string that receivers must register for to hear about a successful login.
        Intent intent = new Intent("com.welronia.guestmgr.app.BROADCAST_USER_SIGN_SUCCESSED");
        // Read before doSubmit saves the new mobile, so this is the previous account's mobile, or
        // "0" when none was stored.
        intent.putExtra("PRE_MOBILE", PreferUtils.getString(this, "field_user_pub_mobile", "0"));
        // A null mobile is sent as Integer 0, so receivers may get either a String or an Integer
        // under CUR_MOBILE.
        intent.putExtra("CUR_MOBILE", (mobile == null) ? (Serializable) Integer.valueOf(0) : (Serializable) mobile);
        sendBroadcast(intent);
    }
}
