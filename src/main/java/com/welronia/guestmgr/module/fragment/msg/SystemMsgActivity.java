/*
 * Shows a fixed system-message layout under a title bar with a back icon; tapping the bar's left
 * control finishes the activity.
 */
package com.welronia.guestmgr.module.fragment.msg;

import android.os.Bundle;
import android.view.View;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.utils.StatusBarUtil;

public class SystemMsgActivity extends BaseTitleBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_msg);
        StatusBarUtil.applyBaseColor(this);
        setTitleBar(
                "",
                "系统消息",
                "",
                getResources().getDrawable(R.drawable.common_btn_back_nor),
                null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The left title-bar control acts as the back button.
            case R.id.layout_titlebar_base_2_left:
                finish();
                break;
        }
    }
}
