/*
 * Lets the user edit a short personal introduction and save it to the server, then returns the
 * saved text to the caller. startAction launches this screen for a result and passes any existing
 * text in the "INTRO" extra. init fills the editor from that extra and registers the activity as
 * the editor's own text watcher, which keeps a "(n/250)" counter up to date. The right title-bar
 * button runs canSave and then doSave. Only a successful server reply sets RESULT_OK with the
 * trimmed text under "INTRO" and closes the screen.
 */
package com.welronia.guestmgr.module.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.config.PreferUtils;
import com.welronia.guestmgr.entity.NullEntity;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

/**
 * 个人自述Activity
 */
public class UserSelfRetroActivity extends BaseTitleBarActivity implements TextWatcher {

    private EditText etContent;
    private TextView tvCount;

    /**
     * Length of the text just before each edit. beforeTextChanged sets it and afterTextChanged
     * reads it, so the limit alert is skipped when the field was empty before the change.
     */
    private int textBeforeLength = 0;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.layout_titlebar_base_2_left) {
            finish();
        } else if (v.getId() == R.id.layout_titlebar_base_2_right) {
            // canSave shows its own alert on failure, so a false result just stops here and
            // nothing is sent.
            if (canSave()) {
                doSave();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_self_input);

        StatusBarUtil.applyBaseColor(this);

        setTitleBar(R.string.string_action_left_back,
                R.string.string_title_self_input,
                R.string.string_save,
                R.drawable.selector_user_setting_changepass,
                -1);

        init();
    }

    private void init() {
        etContent = (EditText) $(R.id.activity_user_feedback_edit);
        tvCount = (TextView) $(R.id.activity_user_feedback_count);

        etContent.addTextChangedListener(this);

        // intro
        String intro = getIntent().getStringExtra("INTRO");
        // A blank extra leaves the field empty. Setting text after the watcher is registered
        // notifies it, so the counter then shows the loaded length.
        if (!StringUtils.isBlank(intro)) {
            etContent.setText(intro);
        }
    }

    private boolean canSave() {
        boolean result = false;
        // The checks use trimmed text. Blank input gets one alert and 1 to 5 characters get
        // another. For example, "  abcd " trims to 4 characters and is rejected, while 6 or more
        // pass.
        if (etContent.getText().toString().trim().length() == 0) {
            AppMsgUtil.showAlert(this, "请输入个人介绍");
        } else if (etContent.getText().toString().trim().length()<6){
            AppMsgUtil.showAlert(this, "至少输入6个字符");
        }else {
            result =true;
        }
        return result;
    }

    private void doSave() {
        // Without a stored user bean no request is made, and the user is asked to log in again.
        if (PreferUtils.getUserBean() == null) {
            // 出错了
            AppMsgUtil.showAlert(this, "请重新登录");
        } else {
            showDialog();
            HttpAction.instance().saveIntro(this, etContent.getText().toString().trim(), new HttpCallback<NullEntity>() {
                @Override
                public void onSuccess(NullEntity data) {
                    dismissDialog();
                    // A reply can arrive yet carry result false. In that case the server message
                    // is shown and the screen stays open for another try.
                    if (data.result) {
                        // return
                        Intent intent = new Intent();
                        intent.putExtra("INTRO", etContent.getText().toString().trim());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        AppMsgUtil.showInfo(UserSelfRetroActivity.this, data.msg);
                    }
                }

                @Override
                public void onError(String code, String msg) {
                    dismissDialog();
                    AppMsgUtil.showInfo(UserSelfRetroActivity.this, msg);
                }
            });
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        textBeforeLength = s.length();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s != null) {
            // The alert fires only when an edit lands on exactly 250 characters starting from
            // non-empty text. For example, pasting 250 characters into an empty field updates the
            // counter but shows no alert.
            if (textBeforeLength != 0 && s.length() == 250) {
                AppMsgUtil.showAlert(this, "已达到字数最大限制");
            }
            tvCount.setText("(" + s.length() + "/250)");
        }
    }

    /**
     * The intro is passed only when it is non-empty. The caller receives the saved text under
     * "INTRO" for the same reqCode.
     */
    public static void startAction(Activity context, String intro, int reqCode) {
        Intent intent = new Intent(context, UserSelfRetroActivity.class);
        if (!StringUtils.isEmpty(intro)) {
            intent.putExtra("INTRO", intro);
        }
        context.startActivityForResult(intent, reqCode);
    }
}
