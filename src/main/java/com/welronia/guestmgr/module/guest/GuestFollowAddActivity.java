/*
 * Adds a follow-up record for a customer or, when a FollowInfo arrives in the "Data" extra, edits
 * that record with its content, type and next time prefilled. The text can be typed, or built up
 * by appending canned phrases picked from a list dialog. save validates the form in order and
 * sends everything through one call, where a null follow id marks a new record; the house style
 * and build type extras are only passed through. On success it broadcasts when a next follow-up
 * time is set, sets RESULT_OK and closes after one second.
 */
package com.welronia.guestmgr.module.guest;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.entity.FollowInfo;
import com.welronia.guestmgr.entity.NullEntity;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;
import com.welronia.guestmgr.widget.EditInfoItemChooseView;
import com.welronia.guestmgr.widget.EditInfoItemTimeView;

import java.util.Arrays;

/**
 * 跟进添加(编辑)
 */
public class GuestFollowAddActivity extends BaseTitleBarActivity {
    private int customerBaseId = 0;
    /**
     * Next follow-up time read from the time row on save. 0 means none was set: it is sent as null
     * and the broadcast is skipped.
     */
    private long nextTime = 0;
    // 定义跟进方式和常用语
    private static String[] FOLLOW_TYPE = new String[]{"来电", "去电", "到访", "其他"};
    /**
     * Phrases offered by chooseCommonlyUsedLanguage; each pick is appended to the text.
     */
    private static String[] COMMONLY_USED_LANGUAGE = new String[]{"回访客户", "案场接待客户", "带客户看房"};
    /**
     * Static, so it is shared by every instance; it only delays finish() after a save.
     */
    private static Handler mHandler = new Handler();

    private EditText mEditText;
    private TextView mFollowCommonUse;
    private EditInfoItemChooseView followAddType;
    private EditInfoItemTimeView followAddNextTime;
    private FollowInfo followInfo;

    private int mHouseStyle;
    private int mBuildType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_follow_add);
        StatusBarUtil.applyBaseColor(this);
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to 0 when the extra is missing, and is only forwarded to the save call.
            mBuildType = intent.getIntExtra("BUILD_TYPE", 0);
        }

        initView();
        initData();
    }

    private void initView() {
        // 0 means no customer, which save rejects.
        customerBaseId = getIntent().getIntExtra("ID", 0);
        mHouseStyle = getIntent().getIntExtra("CUSTOMER_HOUSE_STYLE", 0);
        // Null selects add mode. A record selects edit mode, and its followId is sent on save.
        followInfo = (FollowInfo) getIntent().getSerializableExtra("Data");
        if (followInfo == null) {
            setTitleBar("返回", "添加跟进", "保存", getResources().getDrawable(R.drawable.common_btn_back_nor), null);
        } else {
            setTitleBar("返回", "编辑跟进", "保存", getResources().getDrawable(R.drawable.common_btn_back_nor), null);
        }
        mEditText = (EditText) $(R.id.guest_follow_add_edit);
        mFollowCommonUse = (TextView) $(R.id.guest_follow_add_common_use);
        followAddType = (EditInfoItemChooseView) $(R.id.guest_follow_add_type);
        followAddNextTime = (EditInfoItemTimeView) $(R.id.guest_follow_add_nexttime);

        followAddType.setLable("跟进方式").setValues(Arrays.asList(FOLLOW_TYPE));
        followAddNextTime.setLable("下次跟进时间");
        mFollowCommonUse.setOnClickListener(this);
    }

    private void initData() {
        if (followInfo != null) {
            mEditText.setText(followInfo.followContent);
            // Puts the cursor at the end so typing continues after the saved text.
            mEditText.setSelection(mEditText.getText().length());

            // Maps the stored type text back to its FOLLOW_TYPE index. An unknown text leaves
            // nothing chosen, and save then asks for a choice.
            if (TextUtils.equals(followInfo.followType, "来电")) {
                followAddType.setChoosePosition(0);
            } else if (TextUtils.equals(followInfo.followType, "去电")) {
                followAddType.setChoosePosition(1);
            } else if (TextUtils.equals(followInfo.followType, "到访")) {
                followAddType.setChoosePosition(2);
            } else if (TextUtils.equals(followInfo.followType, "其他")) {
                followAddType.setChoosePosition(3);
            }
            followAddNextTime.setTime(followInfo.nextFollowDate);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_titlebar_base_2_left:
                finish();
                break;
            case R.id.layout_titlebar_base_2_right:
                save();
                break;
            case R.id.guest_follow_add_common_use:
                chooseCommonlyUsedLanguage();
                break;
        }
    }

    public void chooseCommonlyUsedLanguage() {
        new ListChooseDialog(this,
                Arrays.asList(COMMONLY_USED_LANGUAGE),
                new ListChooseDialog.ListChooseDialogCallBack() {
                    @Override
                    public void callback(String content) {
                        // Appends rather than replaces, then moves the cursor to the end.
                        mEditText.setText(mEditText.getText().toString() + content);
                        Selection.setSelection(mEditText.getText(), mEditText.getText().length());
                    }
                }).show();
    }

    private void save() {
        String content = mEditText.getText().toString();
        // The checks run in order, and only the first failure is shown.
        if (customerBaseId == 0) {
            AppMsgUtil.showInfo(this, "客户ID为空");
        } else if (content.trim().length() == 0) {
            AppMsgUtil.showInfo(this, "请输入跟进内容");
        } else if (followAddType.getAloneChoose() == -1) {
            AppMsgUtil.showInfo(this, "请选择跟进方式");
        } else {
            nextTime = followAddNextTime.getValue();
            showDialog();
            Integer id = followInfo == null ? null : followInfo.followId;
            // The type goes out 1-based (index 0 sends 1). The id and next time go as strings, or
            // as null for a new record or when no time is set.
            HttpAction.instance().doAddFollowV130(this, mHouseStyle, mBuildType, customerBaseId, content, id == null ? null : "" + id, followAddType.getAloneChoose() + 1, nextTime == 0 ? null : "" + nextTime,  new HttpCallback<NullEntity>() {
                @Override
                public void onSuccess(NullEntity data) {
                    dismissDialog();
                    if (data.result) {
                        if (nextTime > 0) {
                            // Only saves that have a next follow-up time send this broadcast.
                            sendBroadcast(new Intent("com.welronia.guestmgr.app.BROADCAST_ADD_FOLLOW_EVENT"));
                        }
                        // Keeps the save button disabled during the one-second wait before finish,
                        // so no second save starts; both failure paths re-enable it.
                        getTitleBarHelper().getTvRight().setEnabled(false);
                        AppMsgUtil.showInfo(GuestFollowAddActivity.this, data.msg);
                        setResult(RESULT_OK);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    } else {
                        getTitleBarHelper().getTvRight().setEnabled(true);
                        AppMsgUtil.showAlert(GuestFollowAddActivity.this, data.msg);
                    }
                }

                @Override
                public void onError(String code, String msg) {
                    dismissDialog();
                    getTitleBarHelper().getTvRight().setEnabled(true);
                    AppMsgUtil.showAlert(GuestFollowAddActivity.this, msg);
                }
            });
        }
    }
}
