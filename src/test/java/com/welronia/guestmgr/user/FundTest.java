/*
 * Checks two rows of the mine tab for an account with the new menu: the commission screen's
 * balance, and the trade record row that opens a web page. Both tests log in, tap the fourth tab
 * of the main bar and settle before reading the screen.
 */
package com.welronia.guestmgr.user;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.R;
import com.welronia.guestmgr.config.PreferUtils;
import com.welronia.guestmgr.module.guest.CommonWebViewActivity;
import com.welronia.guestmgr.testing.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FundTest {

    /** New-menu mine tab (name, company, auth state) -> my commission: the balance is the sum of the agent's fund records. */
    @Test
    public void accountBalanceSumsTheFundRecords() throws Exception {
        AppRunner app = new AppRunner();
        app.startLoggedIn("13800000023", "123456");
        ((ViewGroup) app.current().findViewById(R.id.id_main_radio_bar)).getChildAt(3).performClick();
        app.settle(500);
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("吴子涵", "所属公司：青禾置业经纪有限公司", "已认证")));
        app.tap(R.id.frag_new_user_commission_ll);
        // The balance is the seeded fund records of this agent summed, compared as the shown
        // string with two decimals.
        assertTrue(app.texts().contains("1550.50"));
    }

    /** New-menu mine tab -> 交易记录: the web page of the session, from the web pages' server (the backend stand-in). */
    @Test
    public void tradeRecordRowOpensItsWebPage() throws Exception {
        AppRunner app = new AppRunner();
        app.startLoggedIn("13800000023", "123456");
        ((ViewGroup) app.current().findViewById(R.id.id_main_radio_bar)).getChildAt(3).performClick();
        app.settle(500);
        assertTrue(app.tap(R.id.frag_new_user_record_ll) instanceof CommonWebViewActivity);
        assertTrue(app.texts().contains("交易记录"));
        WebView web = (WebView) app.current().findViewById(R.id.activity_common_webview_web);
        // The expected URL is built from the web server property that Backend sets and the session
        // saved at login, so it follows whichever port the server got.
        assertEquals(System.getProperty(AppContext.SETTING_WEB) + "/commission/record?sessionId=" + PreferUtils.getSession(),
                shadowOf(web).getLastLoadedUrl());
    }
}
