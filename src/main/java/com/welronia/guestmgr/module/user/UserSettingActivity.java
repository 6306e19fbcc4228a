/*
 * Shows the settings screen with rows for changing the password, sending feedback and checking for
 * updates, along with the installed version name. onCreate runs a quiet version check that only
 * reports by message and, when an update exists, relabels the version text with the new version
 * name. Tapping the update row runs the same request but hands the reply to haveNewVersion, which
 * opens an update dialog. Both paths go through doCheckVersion, and its isShow flag chooses how
 * the reply is handled.
 */
package com.welronia.guestmgr.module.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.config.AppInfo;
import com.welronia.guestmgr.entity.AppVersionCheckBean;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.module.common.VersionCheckDialog;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

public class UserSettingActivity extends BaseTitleBarActivity {

    //修改密码
    //意见反馈
    //检查更新

    private RelativeLayout changepass, update;
    private TextView tvVersionCode;
    private TextView tvVersionTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting);

        StatusBarUtil.applyBaseColor(this);

        setTitleBar("返回",
                getResources().getString(R.string.string_left_radio_04),
                null,
                getResources().getDrawable(R.drawable.selector_user_setting_changepass),
                null);

        initView();

        // Passing false makes the startup check show a message either way and change the labels,
        // without opening the dialog.
        doCheckVersion(false);
    }

    public static void startAction(Context pContext) {
        Intent intent = new Intent(pContext, UserSettingActivity.class);
        pContext.startActivity(intent);
    }

    /**
     * 初始化布局控件
     */
    private void initView() {
        changepass = (RelativeLayout) $(R.id.user_setting_changepass);
        update = (RelativeLayout) $(R.id.user_setting_update);
        tvVersionTxt = (TextView) $(R.id.activity_user_setting_version_txt);
        tvVersionCode = (TextView) $(R.id.activity_user_setting_version_code);
        // Each view registered here is routed to onClick, which dispatches on its id.
        setOnRippleClickListener(changepass);
        setOnRippleClickListener(update);
        setOnRippleClickListener($(R.id.user_setting_feedback));

        // version
        tvVersionCode.setText("V" + AppInfo.getAppVersionName(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_titlebar_base_2_left:
                finish();
                break;
            case R.id.user_setting_changepass:
                startActivity(new Intent(this, UserModifyPwdActivity.class));
                break;
            case R.id.user_setting_feedback:
                startActivity(new Intent(this, UserFeedBackActivity.class));
                break;
            case R.id.user_setting_update:
                doCheckVersion(true);
                break;
            default:
                break;
        }
    }

    /**
     * isShow is final so the anonymous callback can read it. True routes the reply to
     * haveNewVersion and its dialog, while false takes the quiet message-and-label path.
     */
    void doCheckVersion(final boolean isShow) {
        HttpAction.instance().doCheckVersion(this, new HttpCallback<AppVersionCheckBean>() {
            @Override
            public void onSuccess(AppVersionCheckBean data) {
                if (isShow) {
                    haveNewVersion(data);
                } else {
                    // data.result true means a newer version exists. data.appVersion is then read
                    // for its name, which replaces the installed version shown at startup.
                    if (data.result) {
                        AppMsgUtil.showInfo(UserSettingActivity.this, "检查到新版本！");
                        tvVersionTxt.setText("发现新版本：");
                        tvVersionCode.setText("V" + data.appVersion.versionName);
                    } else {
                        AppMsgUtil.showInfo(UserSettingActivity.this, "已是最新版本");
                    }
                }
            }

            @Override
            public void onError(String code, String msg) {

            }
        });
    }

    private void haveNewVersion(final AppVersionCheckBean data) {
        if (data.result) {
            // The dialog reports its outcome through which. Only 3, 4 and 5 are acted on, and any
            // other value does nothing.
            VersionCheckDialog.newInstance(data.appVersion).setCallback(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 3:
                            // For 3 and 5, an update flagged as enforcement ends every activity
                            // through AppContext, so the app cannot keep running after the dialog.
                            if (data.appVersion.enforcement) {
                                //如果是强制更新  退出App
                                AppContext.getInstance().exitAllActivity();
                            }
                            break;
                        // There is no break here, so 4 shows the download-error toast and then
                        // runs case 5's code. An enforced update therefore still exits the app.
                        case 4:
                            Toast.makeText(getApplicationContext(), "更新下载异常", Toast.LENGTH_LONG).show();
                        case 5:
                            if (data.appVersion.enforcement) {
                                //如果是强制更新  退出App
                                AppContext.getInstance().exitAllActivity();
                            }
                            break;
                        default:
                            break;
                    }

                }
            }).show(getSupportFragmentManager(), "VERSION_CHECK");
        } else {
            AppMsgUtil.showInfo(UserSettingActivity.this, "已是最新版本");
        }
    }
}
