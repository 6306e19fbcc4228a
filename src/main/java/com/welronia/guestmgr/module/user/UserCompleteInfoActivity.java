/*
 * Collects the user's real name and optionally a new avatar before entering the main screen.
 * Tapping the avatar opens UserPhotoChooseActivity for a result, and the picked file is uploaded
 * right away; the returned path is written into the saved user bean and shown. Confirming requires
 * a non-blank name, sends it, saves the returned agent bean and starts MainActivity. Back does not
 * return to a previous screen but closes every activity through AppContext.
 */
package com.welronia.guestmgr.module.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.MainActivity;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseActivity;
import com.welronia.guestmgr.config.PreferUtils;
import com.welronia.guestmgr.entity.UserLoginResultBean;
import com.welronia.guestmgr.entity.UserPhotoBean;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;
import com.welronia.guestmgr.widget.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * 编辑昵称
 */

public class UserCompleteInfoActivity extends BaseActivity {

    /**
     * Request code for picking a photo.
     */
    public static final int REQUEST_CODE = 1010;

    /**
     * Nulled in onDestroy, so callbacks that outlive the screen must check them before use.
     */
    private RoundedImageView mHeadImg;
    private EditText etName;
    private Button mConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login_name);
        mHeadImg = (RoundedImageView) $(R.id.main_login_name_head);
        etName = (EditText) $(R.id.main_login_name_password);
        mConfirm = (Button) $(R.id.activity_user_login_name_btn);
        mHeadImg.setOnClickListener(this);
        setOnRippleClickListener(mConfirm, -1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHeadImg = null;
        etName = null;
        mConfirm = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_user_login_name_btn:
                if (canDoEditName()) {
                    doEditName();
                }
                break;
            case R.id.main_login_name_head:
                // The result returns to onActivityResult under this same request code.
                startActivityForResult(new Intent(this, UserPhotoChooseActivity.class), REQUEST_CODE);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        AppContext.getInstance().exitAllActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and results without data are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE:
                    if (data != null) {
                        String path = data.getStringExtra("IMGPATH");
                        String pathName = data.getStringExtra("TMP_IMAGE_FILE_NAME");
                        if (!StringUtils.isEmpty(path)) {
                            // IMGPATH is used as the directory and TMP_IMAGE_FILE_NAME as the file
                            // name inside it; only the directory is checked for emptiness.
                            doUploadPhoto(new File(path, pathName));
                        }
                    }
                    break;
            }
        }
    }

    boolean canDoEditName() {
        // Trimmed, so a name of only spaces, such as "   ", is rejected with an alert.
        if (!StringUtils.isEmpty(etName.getText().toString().trim())) {
            return true;
        }
        AppMsgUtil.showAlert(this, "真实姓名为必填");
        return false;
    }

    void doEditName() {
        showDialog();
        HttpAction.instance().doEditUserName(this, etName.getText().toString().trim(), new HttpCallback<UserLoginResultBean>() {

            @Override
            public void onSuccess(UserLoginResultBean data) {
                dismissDialog();
                AppMsgUtil.showInfo(UserCompleteInfoActivity.this, "修改成功");
                // The returned agent becomes the stored user before MainActivity starts; this
                // activity is not finished here.
                PreferUtils.setUserBean(data.agent);
                startActivity(new Intent(UserCompleteInfoActivity.this, MainActivity.class));
            }

            @Override
            public void onError(String code, String msg) {
                dismissDialog();
                AppMsgUtil.showAlert(UserCompleteInfoActivity.this, msg);
            }
        });
    }

    void doUploadPhoto(File file) {
        showDialog();
        HttpAction.instance().doUploadUserPhoto(this, file, new HttpCallback<UserPhotoBean>() {
            @Override
            public void onSuccess(UserPhotoBean data) {
                dismissDialog();
                // On failure the server's message arrives in path and is shown as the alert.
                if (data.result) {
                    if (!StringUtils.isEmpty(data.path)) {
                        // Updates the stored bean's avatar, then saves it back so the change
                        // persists.
                        PreferUtils.getUserBean().headImg = data.path;
                        PreferUtils.setUserBean(PreferUtils.getUserBean());
                        // The upload can finish after onDestroy has cleared the view, so the image
                        // is loaded only while it still exists.
                        if (mHeadImg != null) {
                            Picasso.with(UserCompleteInfoActivity.this).load(StringUtils.toBrowserCode(data.path)).into(mHeadImg);
                        }
                    }
                } else {
                    AppMsgUtil.showAlert(UserCompleteInfoActivity.this, data.path);
                }
            }

            @Override
            public void onError(String code, String msg) {
                dismissDialog();
                AppMsgUtil.showAlert(UserCompleteInfoActivity.this, msg);
            }
        });
    }

}
