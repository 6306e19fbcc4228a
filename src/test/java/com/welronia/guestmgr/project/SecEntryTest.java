/*
 * Checks two rows of the third main tab: one opens the common second-hand entry screen with style
 * 2, the other a web view loading the web server's entrusted-house page for the current session.
 */
package com.welronia.guestmgr.project;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.config.PreferUtils;
import com.welronia.guestmgr.module.guest.CommonSecEntryActivity;
import com.welronia.guestmgr.module.guest.CommonWebViewActivity;
import com.welronia.guestmgr.testing.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SecEntryTest {

    @Test
    public void reviewTabRowsOpenTheirScreens() throws Exception {
        AppRunner app = new AppRunner();
        app.startLoggedIn("13800000003", "123456");
        ((ViewGroup) app.current().findViewById(R.id.id_main_radio_bar)).getChildAt(2).performClick();
        // The button clicked above is index 2 of the main radio bar, the third tab.
        app.settle(500);
        assertTrue(app.tap(R.id.sec_new_item) instanceof CommonSecEntryActivity);
        // getIntExtra gives -1 when the extra is missing, so the check cannot pass by default.
        assertEquals(2, app.current().getIntent().getIntExtra("SEC_ENTRY_STYLE", -1));
        app.back();

        // 委托: the web server's entrusted-house page, for this session
        assertTrue(app.tap(R.id.sec_depute_item) instanceof CommonWebViewActivity);
        assertTrue(app.texts().contains("二手房全权委托"));
        WebView web = (WebView) app.current().findViewById(R.id.activity_common_webview_web);
        // The base comes from the AppContext.SETTING_WEB system property and the session from
        // PreferUtils, so the expected URL follows whatever the test setup stored.
        assertEquals(System.getProperty(AppContext.SETTING_WEB) + "/my/mySecondHandHouse/discretionaryHouseListPage?sessionId="
                + PreferUtils.getSession(), shadowOf(web).getLastLoadedUrl());
    }
}
