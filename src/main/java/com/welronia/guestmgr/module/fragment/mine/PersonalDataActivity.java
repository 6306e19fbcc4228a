/*
 * Profile screen that fills name, account and avatar from the stored UserBean right away, then
 * fetches introduction and work year from the server. Each row opens an editor activity for a
 * result under one of the REQ_ codes. onActivityResult writes the returned text into the matching
 * view or uploads the chosen photo. A progress dialog is shown for each request and dismissed on
 * both success and error.
 */
package com.welronia.guestmgr.module.fragment.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.config.PreferUtils;
import com.welronia.guestmgr.entity.UserBean;
import com.welronia.guestmgr.entity.UserInfo;
import com.welronia.guestmgr.entity.UserPhotoBean;
import com.welronia.guestmgr.http.HttpAction;
import com.welronia.guestmgr.http.HttpCallback;
import com.welronia.guestmgr.module.user.UserPhotoChooseActivity;
import com.welronia.guestmgr.module.user.UserSelfNameActivity;
import com.welronia.guestmgr.module.user.UserSelfRetroActivity;
import com.welronia.guestmgr.module.user.UserWorkYearChooseActivity;
import com.welronia.guestmgr.utils.LogUtil;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.StringUtils;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;
import com.squareup.picasso.Picasso;

import java.io.File;

public class PersonalDataActivity extends BaseTitleBarActivity {
    private TextView mNameTV;
    private TextView mIntroduceTV;
    private ImageView mHeadImg;
    private UserInfo userInfo;
    private TextView mTimeTV;
    private TextView mMobileTV;

    /**
     * The bundle is passed to ActivityCompat.startActivity as start options, not as intent extras.
     */
    public static void startAction(Activity context, Bundle bundle) {
        Intent i=new Intent(context, PersonalDataActivity.class);
        ActivityCompat.startActivity(context, i,bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_data);

        StatusBarUtil.applyBaseColor(this);
        setTitleBar("返回", "个人资料",null,getResources().getDrawable(R.drawable.common_btn_back_nor),null);
        // initView must run before initData, because initData writes into the views that initView
        // looks up.
        initView();
        initData();
    }

    private void initData() {
        // The cached bean lets the screen show values before the network reply arrives; the avatar
        // is loaded only when headImg is non-empty.
        UserBean user = PreferUtils.getUserBean();
        if (!StringUtils.isEmpty(user.headImg)){
            Picasso.with(this).load(StringUtils.toBrowserCode(user.headImg)).into(mHeadImg);
        }
        mNameTV.setText(user.name);
        mMobileTV.setText("账号："+user.mobile);
        showDialog();
        // When the result flag is false, the server's message is shown as info; transport errors
        // are shown as an alert.
        HttpAction.instance().getUserInfo(this, new HttpCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                dismissDialog();
                if (data.getResult()){
                    bindData(data.getData());
                }else {
                    AppMsgUtil.showInfo(PersonalDataActivity.this,data.getMsg());
                }
            }

            @Override
            public void onError(String code, String msg) {
                dismissDialog();
                AppMsgUtil.showAlert(PersonalDataActivity.this,msg);
            }
        });
    }

    /**
     * Only introduction and work year come from the server; name and account keep their cached
     * values.
     */
    private void bindData(UserInfo.DataBean data) {
        mIntroduceTV.setText(data.getIntroduce());
        mTimeTV.setText(data.getWorkYear());
    }

    private void initView() {
        // These five rows are the ones handled by the cases in onClick.
        setOnRippleClickListener($(R.id.personal_data_head_ll));
        setOnRippleClickListener($(R.id.personal_data_name_ll));
        setOnRippleClickListener($(R.id.personal_data_employ_time_ll));
        setOnRippleClickListener($(R.id.personal_data_exit_tv));
        setOnRippleClickListener($(R.id.personal_data_introduce_ll));
        mNameTV = (TextView) findViewById(R.id.personal_data_name_tv);
        mIntroduceTV = (TextView)findViewById(R.id.personal_data_introduce_tv);
        mHeadImg = (ImageView)findViewById(R.id.personal_data_head_img);
        mTimeTV = (TextView)findViewById(R.id.personal_data_time_tv);
        mMobileTV = (TextView) findViewById(R.id.personal_data_mobile_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_titlebar_base_2_left:
                finish();
                break;
            case R.id.personal_data_head_ll:
                // The chooser's reply comes back in onActivityResult under REQ_PHOTO.
                startActivityForResult(new Intent(this, UserPhotoChooseActivity.class),REQ_PHOTO);
                break;
            case R.id.personal_data_name_ll:
                // Each editor is given the current text as its starting value; the work year
                // editor is given null.
                UserSelfNameActivity.startAction(this,mNameTV.getText().toString(), REQ_NAME);
                break;
            case R.id.personal_data_introduce_ll:
                UserSelfRetroActivity.startAction(this,mIntroduceTV.getText().toString(), REQ_INTRO);
                break;
            case R.id.personal_data_employ_time_ll:
                UserWorkYearChooseActivity.startAction(this,null, REQ_YEAR);
                break;
            case R.id.personal_data_exit_tv:
               showExitLoginDialog();
                break;
        }
    }
    private void showExitLoginDialog() {
        QuitLoginDialogFragment quitDialog = new QuitLoginDialogFragment();
        quitDialog.show(getSupportFragmentManager(),"QuitLoginDialog");
    }


    /**
     * Consecutive codes 1101 to 1104; they must stay distinct, because onActivityResult routes
     * replies by them.
     */
    public static final int REQ_PHOTO = 1101;
    public static final int REQ_NAME = REQ_PHOTO + 1;
    public static final int REQ_YEAR = REQ_NAME + 1;
    public static final int REQ_INTRO = REQ_YEAR + 1;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK are ignored, and every case also ignores a null intent.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case REQ_PHOTO:
                    if (data != null){
                        // The chooser returns a directory and a file name, joined below as
                        // File(path, pathName); only the directory is checked for emptiness.
                        String path = data.getStringExtra("IMGPATH");
                        String pathName = data.getStringExtra("TMP_IMAGE_FILE_NAME");
                        LogUtil.d("IMGPATH=  "+path+"  TMP_IMAGE_FILE_NAME=  "+pathName);
                        if (!StringUtils.isEmpty(path)){
                            doUploadPhoto(new File(path,pathName));
                        }
                    }
                    break;
                case REQ_NAME:
                    if (data != null){
                        // Name, year and introduction are only shown here; nothing is sent to the
                        // server in this method.
                        mNameTV.setText(data.getStringExtra("NAME"));
                    }
                    break;
                case REQ_YEAR:
                    if(data!=null){
                        mTimeTV.setText(data.getStringExtra("YEAR"));
                    }
                    break;
                case REQ_INTRO:
                    if(data!=null){
                        mIntroduceTV.setText(data.getStringExtra("INTRO"));
                    }
                    break;
            }
        }
    }

    void doUploadPhoto(File file){
        showDialog();
        HttpAction.instance().doUploadUserPhoto(this, file, new HttpCallback<UserPhotoBean>() {
            @Override
            public void onSuccess(UserPhotoBean data) {
                dismissDialog();
                if (data.result){
                    // 成功
                    if (!StringUtils.isEmpty(data.path)){
                        // The returned path is set as headImg through PreferUtils, the bean is
                        // saved, and the avatar is reloaded from that path.
                        PreferUtils.getUserBean().headImg = data.path;
                        PreferUtils.setUserBean(PreferUtils.getUserBean());
                        Picasso.with(PersonalDataActivity.this).load(StringUtils.toBrowserCode(data.path)).into(mHeadImg);
                    }
                }else {
                    // 失败
                    AppMsgUtil.showAlert(PersonalDataActivity.this,data.path);
                }
            }

            @Override
            public void onError(String code, String msg) {
                // The progress dialog is closed before the alert so it does not stay on screen
                // after a failed upload.
                dismissDialog();
                AppMsgUtil.showAlert(PersonalDataActivity.this,msg);
            }
        });
    }
}
