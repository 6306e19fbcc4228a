/*
 * Edits the user's real name, starting from a prefilled value, and returns the saved name to the
 * caller as an activity result. The save button in the title bar checks that the trimmed name is
 * not empty and sends it to the server. On success it updates the locally stored user, sets
 * RESULT_OK with the name in the NAME extra and closes. On error it shows the message and stays
 * open.
 */
package com.welronia.guestmgr.module.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.config.PreferUtils;
import com.welronia.guestmgr.entity.UserBean;
import com.welronia.guestmgr.entity.UserLoginResultBean;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

/**
 * 修改姓名Activity
 */
public class UserSelfNameActivity extends BaseTitleBarActivity {

    private EditText etName;

    /**
     * The caller receives the saved name through onActivityResult, using reqCode. An empty name is
     * simply not put in the intent.
     */
    public static void startAction(Activity context, String name, int reqCode) {
        Intent intent = new Intent(context, UserSelfNameActivity.class);
        if (!StringUtils.isEmpty(name)) {
            intent.putExtra("NAME", name);
        }
        context.startActivityForResult(intent, reqCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_self_name);
        StatusBarUtil.applyBaseColor(this);
        setTitleBar(R.string.string_action_left_back,
                R.string.string_title_self_name,
                R.string.string_save,
                R.drawable.selector_user_setting_changepass,
                -1);

        etName = (EditText) $(R.id.activity_user_self_name_edit);
        String name = getIntent().getStringExtra("NAME");
        // Blank text, for example only spaces, is not prefilled. Placing the cursor at the end
        // lets the user keep typing after the existing name.
        if (!StringUtils.isBlank(name)) {
            etName.setText(name);
            etName.setSelection(name.length());
        }
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first, and this method then handles only the title bar's
        // left and right buttons.
        super.onClick(v);
        if (v.getId() == R.id.layout_titlebar_base_2_left) {
            finish();
        } else if (v.getId() == R.id.layout_titlebar_base_2_right) {
            if (canSave()) {
                doSave();
            }
        }
    }

    private boolean canSave() {
        if (StringUtils.isEmpty(etName.getText().toString().trim())) {
            AppMsgUtil.showAlert(this, "真实姓名为必填");
            return false;
        }
        return true;
    }

    private void doSave() {
        // The trimmed name is captured before the request, so the stored user and the returned
        // result carry exactly what was sent, even if the field changes meanwhile.
        final String name = etName.getText().toString().trim();
        showDialog();
        HttpAction.instance().doEditUserName(this, name, new HttpCallback<UserLoginResultBean>() {
            @Override
            public void onSuccess(UserLoginResultBean data) {
                dismissDialog();
                // 本地保存的用户同步新姓名
                UserBean user = PreferUtils.getUserBean();
                // If no user is stored locally, the cache update is skipped, but the caller still
                // receives the new name.
                if (user != null) {
                    user.name = name;
                    PreferUtils.setUserBean(user);
                }
                AppMsgUtil.showInfo(UserSelfNameActivity.this, "修改成功");
                Intent intent = new Intent();
                intent.putExtra("NAME", name);
                // Any onSuccess callback counts as a save here; the body's contents are not
                // inspected.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(String code, String msg) {
                dismissDialog();
                AppMsgUtil.showAlert(UserSelfNameActivity.this, msg);
            }
        });
    }
}
