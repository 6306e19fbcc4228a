/*
 * Static about screen: a title bar, a fixed version label, and a ripple-styled button. Its click
 * handling finishes the activity only when the title bar's left button is pressed.
 */
package com.welronia.guestmgr.module.fragment.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.utils.StatusBarUtil;

public class UserNewAboutActivity extends BaseTitleBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_new_about);
        StatusBarUtil.applyBaseColor(this);
        setTitleBar("返回", "关于客立方", "",
                getResources().getDrawable(R.drawable.common_btn_back_nor), null);
        initView();
    }

    private void initView() {
        TextView version = (TextView) $(R.id.act_new_about_version);
        // Routes the button's taps to onClick with a ripple effect, where only the title bar's
        // left id is matched.
        setOnRippleClickListener($(R.id.act_new_about_btn));
        version.setText("客立方（版本2.2.2）");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_titlebar_base_2_left:
                finish();
                break;
        }
    }
}
