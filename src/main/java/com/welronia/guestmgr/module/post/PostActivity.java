/*
 * Displays the post layout, tints the status bar with the base colour and hides the title bar
 * supplied by the base activity, adding no other behaviour.
 */
package com.welronia.guestmgr.module.post;

import android.os.Bundle;
import android.view.View;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseTitleBarActivity;
import com.welronia.guestmgr.utils.StatusBarUtil;

public class PostActivity extends BaseTitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);
        StatusBarUtil.applyBaseColor(this);
        mTitleBarHelper.getTitleBar().setVisibility(View.GONE);
    }
}
