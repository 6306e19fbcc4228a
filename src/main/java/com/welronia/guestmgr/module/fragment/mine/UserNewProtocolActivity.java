/*
 * Shows the user agreement as a scrollable block of text. The title bar offers a back icon and an
 * agree button, and both simply close the screen.
 */
package com.welronia.guestmgr.module.fragment.mine;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.utils.StatusBarUtil;

/**
 * 用户协议
 */
public class UserNewProtocolActivity extends BaseTitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_new_protocol);
        StatusBarUtil.applyBaseColor(this);
        setTitleBar("", "用户协议", "同意", getResources().getDrawable(R.drawable.common_btn_back_nor),
                null);
        TextView textView = (TextView) $(R.id.protocol_tx);
        // Without a movement method a TextView does not scroll, so text longer than the view would
        // be cut off.
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Agreeing records nothing, so leaving through either button has the same effect.
            case R.id.layout_titlebar_base_2_left:
            case R.id.layout_titlebar_base_2_right:
                finish();
                break;
        }
    }
}
