/*
 * Shows the settings menu: account information, cache clearing, about, and logout. The current
 * cache size is read once when the screen opens. Clearing goes through a bottom-sheet confirmation
 * whose callback deletes the cache and resets the shown size. Account and about open their own
 * screens, and logout shows a dialog fragment.
 */
package com.welronia.guestmgr.module.fragment.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseBottomSheetDialog;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.utils.ClearCacheUtil;
import com.welronia.guestmgr.utils.StatusBarUtil;
import com.welronia.guestmgr.utils.toast.AppMsgUtil;

public class UserNewSettingActivity extends BaseTitleBarActivity {

    TextView cacheSizeTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_new_setting);
        StatusBarUtil.applyBaseColor(this);
        setTitleBar("返回","设置","",getResources().getDrawable(R.drawable.common_btn_back_nor),null);
        initView();
    }

    private void initView() {
        setOnRippleClickListener($(R.id.act_new_setting_account));
        setOnRippleClickListener($(R.id.act_new_setting_clear_cache));
        setOnRippleClickListener($(R.id.act_new_setting_about));
        setOnRippleClickListener($(R.id.act_new_setting_logout));

        cacheSizeTV = (TextView) $(R.id.act_new_setting_cache_size);

        // If reading the cache size throws, the exception is only printed and the label keeps its
        // layout text, so the screen still opens.
        try {
            cacheSizeTV.setText(ClearCacheUtil.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The left title-bar button closes the screen.
            case R.id.layout_titlebar_base_2_left:
                finish();
                break;

                //账户信息
            case R.id.act_new_setting_account:
                Intent intentAct = new Intent(this, UserNewAccountActivity.class);
                startActivity(intentAct);
                break;
            //清除缓存
            case R.id.act_new_setting_clear_cache:
                // The dialog is registered with the fragment manager under the tag ClearCache.
                BaseBottomSheetDialog.newInstance("清除缓存")
                        .setCallback(new BaseBottomSheetDialog.OnClickEventCallback() {
                            @Override
                            public void handleEvent() {
                                ClearCacheUtil.clearAllCache(UserNewSettingActivity.this);
                                // The shown size is set to a fixed zero string instead of being
                                // measured again after clearing.
                                cacheSizeTV.setText("0K  ");
                                AppMsgUtil.showInfo(UserNewSettingActivity.this, "清除缓存成功");
                            }
                        })
                        .show(getSupportFragmentManager(), "ClearCache");
                break;

                //关于
            case R.id.act_new_setting_about:
                Intent intent = new Intent(this, UserNewAboutActivity.class);
                startActivity(intent);
                break;
            case R.id.act_new_setting_logout:
                // This screen only shows QuitLoginDialogFragment; what logging out does is left to
                // that fragment.
                QuitLoginDialogFragment quitDialog = new QuitLoginDialogFragment();
                quitDialog.show(getSupportFragmentManager(), "QuitLoginDialog");
                break;
        }
    }
}
