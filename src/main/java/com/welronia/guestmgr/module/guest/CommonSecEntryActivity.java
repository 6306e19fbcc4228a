/*
 * Shows one secretary fragment inside the act_common_sec_entry container, chosen by the
 * SEC_ENTRY_STYLE intent extra.
 */
package com.welronia.guestmgr.module.guest;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.welronia.guestmgr.R;
import com.welronia.guestmgr.base.BaseActivity;
import com.welronia.guestmgr.module.secretary.SalesecSendContainerFragment;
import com.welronia.guestmgr.module.secretary.SecFragment;
import com.welronia.guestmgr.utils.StatusBarUtil;

public class CommonSecEntryActivity extends BaseActivity {
    private static final String SEC_FRAGMENT = "SecFragment";
    private static final String SEND_FRAGMENT = "SalesecSendContainerFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_common_sec_entry);
        StatusBarUtil.applyBaseColor(this);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives -1, which matches no style and leaves the container empty.
            int entryStyle = intent.getIntExtra("SEC_ENTRY_STYLE", -1);
            initFragment(entryStyle);
        }
    }

    private void initFragment(int style) {
        Fragment fragment = null;
        // Style 0 shows the send container and style 2 a new SecFragment. Any other value yields
        // no fragment, so nothing is committed.
        if (style == 0) {
            fragment = SalesecSendContainerFragment.newInstance(getSupportFragmentManager());
        } else if (2 == style) {
            fragment = new SecFragment();
        }
        // The tag follows the same mapping as the fragment choice above, and is empty when no
        // fragment is added.
        String tag = style == 0 ? SEND_FRAGMENT : 2 == style ? SEC_FRAGMENT : "";
        if (fragment != null)
            getSupportFragmentManager().beginTransaction().replace(R.id.act_common_sec_entry, fragment, tag).commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
